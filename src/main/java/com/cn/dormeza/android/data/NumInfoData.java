/*
 * Collects numbers from '/'-split reply fragments into a list that getNum returns directly and
 * setNum appends to.
 */
package com.cn.dormeza.android.data;

import java.util.ArrayList;

public class NumInfoData {
    private ArrayList<String> num = new ArrayList<String>();
    
    public NumInfoData(String[] m_szData) {
        if (m_szData != null) {
            for (int i = 0; i < m_szData.length; i++) {
                // Fragments whose first > is the last character are skipped; for "<item><num>110<"
                // the third piece after splitting on > is "110<", stored as "110".
                if (m_szData[i].indexOf(">") != m_szData[i].length() - 1) {
                    String[] oData = m_szData[i].split(">");
                    if (oData.length > 2) {
                        setNum(oData[2].replace("<", ""));
                    }
                }
            }
        }
    }

    /**
     * @return the num
     */
    public ArrayList<String> getNum() {
        return num;
    }

    /**
     * @param num the num to add
     */
    public void setNum(String num) {
        this.num.add(num);
    }
    
    
}
