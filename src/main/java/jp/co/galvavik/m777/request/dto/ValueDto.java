/*
 * Holds a single int that stays -1 until setValue is called. There is no getter.
 */
package jp.co.galvavik.m777.request.dto;

public class ValueDto {

    private int value = -1;

    public void setValue(int value) {
        this.value = value;
    }
}
