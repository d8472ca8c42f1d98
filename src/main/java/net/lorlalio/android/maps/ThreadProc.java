/*
 * Unit of work that ThreadStream runs on its worker thread.
 */
package net.lorlalio.android.maps;

interface ThreadProc
{
	public void run();
}
