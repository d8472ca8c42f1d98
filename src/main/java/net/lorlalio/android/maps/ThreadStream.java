/*
 * Runs queued ThreadProc jobs on one worker thread. add pushes onto a stack, so the newest job
 * runs first, and wakes the worker. The worker waits on syncObj while the stack is empty, reads
 * the miDoWork flag and drains the stack when the flag says change. stop drops pending jobs and
 * sets the exit flag; start must be called before any job runs.
 */
package net.lorlalio.android.maps;

import java.util.Stack;

public class ThreadStream implements Runnable
{
	//////////////////////////////////////////////////////////////////////////////
	//常量和枚举
	//////////////////////////////////////////////////////////////////////////////
	public final static int DO_WORK_NONE = 0;
	public final static int DO_WORK_CHANGE = 1;
	public final static int DO_WORK_EXIT = 2;
	
	public static void TRACE(String sOut)
	{
	}
	
	//////////////////////////////////////////////////////////////////////////////
	//成员和方法
	//////////////////////////////////////////////////////////////////////////////
	private boolean isRun = false;
	private Object syncObj = new Object();
	/**
	 * NONE, CHANGE set by add, or EXIT set by stop; add never overwrites EXIT.
	 */
	private int miDoWork = DO_WORK_NONE;
	protected Thread thread;
	protected Stack<ThreadProc> stack = new Stack<ThreadProc>();
	public boolean isRun(){
		return isRun;
	}
	public ThreadStream()
	{
	}
	
	public void start()
	{
		// A thread is created only when none exists, so calling start while it runs just sets
		// isRun.
		if (thread == null)
		{
			thread = new Thread(this);
		}
		isRun = true;
		if(!thread.isAlive()){
			thread.start();
			isRun = true;
		} 
	}
	
	public void add(ThreadProc obj)
	{
		synchronized (syncObj)
		{
			// A job already queued, judged by equals, is not added again.
			if (!stack.contains(obj))
			{
				stack.push(obj);
				if (miDoWork != DO_WORK_EXIT)
				{
					miDoWork = DO_WORK_CHANGE;
				}
				syncObj.notify();	
			}
		}
	}
	
	public void clear()
	{
		synchronized (syncObj)
		{
			stack.clear();
		}
	}
	
	private ThreadProc pop()
	{
		synchronized (syncObj)
		{
			if(stack.size() > 0){
				return stack.pop();
			}
			return null;
		}
	}
	
	private void notifyThreadOver()
	{
		synchronized (syncObj)
		{
			miDoWork = DO_WORK_EXIT;
			syncObj.notify();
		}
	}
	
	public void run()
	{
		isRun = true;
		while (true)
		{
			int iDoWork;
			synchronized (syncObj)
			{
				if (stack.size() <= 0)
				{
					try
					{
						syncObj.wait();
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					} 
				}
				iDoWork = miDoWork;
				// The flag is consumed here: it becomes CHANGE only when EXIT was read with jobs
				// still queued, otherwise NONE.
				miDoWork = (iDoWork == DO_WORK_EXIT && stack.size() > 0) ? DO_WORK_CHANGE : DO_WORK_NONE;		
			}
			if (iDoWork == DO_WORK_CHANGE)
			{
				// Pops until the stack is empty, so jobs added during the drain also run without a
				// new flag.
				for (ThreadProc obj = pop(); obj!=null; obj = pop())
				{
					obj.run();
				}
			}
			else if (iDoWork == DO_WORK_EXIT)
			{
				return;
			}
		} 
	}
	
	private void sleep(long time)
	{
		try
		{
			Thread.sleep(time);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	public int size(){
		return stack.size();
	}
	public void stop()
	{
		// Pending jobs are dropped first; nulling the thread makes the next start create a new
		// one.
		clear();
		if (thread  != null)
		{
			notifyThreadOver();
			thread = null;
			isRun = false;
		}
	}
	
}
