/*
 * List of Param name/value pairs; the int overload stores the value as its decimal string, e.g. 5
 * becomes "5".
 */
package jp.co.galvavik.m777.command;

import java.util.ArrayList;

public class ParamList extends ArrayList<Param> {
    private static final long serialVersionUID = 1L;

    public void addParam(String name, int value) {
        add(new Param(name, "" + value));
    }

    public void addParam(String name, String value) {
        add(new Param(name, value));
    }

}
