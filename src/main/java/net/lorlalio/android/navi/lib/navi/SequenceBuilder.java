/*
 * Collects string tokens in insertion order and returns them as an array; the helper methods
 * encode distances, directions and named resources as fixed token patterns.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

class SequenceBuilder {
    Vector<String> _list = new Vector<String>();

    public void Add(String [] seq) {
        for(int i = 0; i < seq.length; i++) {
            _list.addElement(seq[i]);
        }
    }

    public void Add(String seq) {
        _list.addElement(seq);
    }

    public void Add(int seq){
        Add("" + seq);
    }

    public String[] ToArray() {
        String [] r = new String[_list.size()];
        _list.copyInto(r);
        return r;
    }

    /**
     * -1 adds nothing, the values parsed from "7" and "32" add that single token, and any other
     * distance adds "1" followed by the number, so 500 gives "1", "500".
     */
    public void AddDistance(int d) {
        final int snd_mamonaku = NANaviUtils.parseInt("7");

        if(d == -1) {
        } else if(d == snd_mamonaku) {
            Add("7");
        } else if(d == NANaviUtils.parseInt("32")) {
            Add("32");
        } else {
            Add("1");
            Add(d);
        }
    }

    /**
     * A direction is always followed by the token "9".
     */
    public void AddDir(int dir) {
        Add(dir);
        Add("9");
    }

    public void AddSndRes(String name){
        if(!NANaviUtils.IsEmpty(name)){
            Add("@"+name);
        }
    }

}
