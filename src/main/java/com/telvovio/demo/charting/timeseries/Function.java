package com.telvovio.demo.charting.timeseries;

/**
 * Stub for holding function params for menu options binding
 */
class Function {
    /**
     * Menu label, mnemonic, and the class name that SeriesAnalysis loads by reflection when the
     * item is chosen.
     */
    String text;
    char mnemonic;
    String fullname;

    Function(String t, char m, String f) {
        text = t;
        mnemonic = m;
        fullname = f; }

    public String toString()
    {
        return "Function(text="+text+
               ",mnemonic="+mnemonic+
               ",fullname="+fullname+
               ")";
    }
};
