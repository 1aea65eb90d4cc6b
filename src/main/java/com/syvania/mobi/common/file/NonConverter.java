/*
 * Identity converter for String: both directions return the input unchanged.
 */
package com.syvania.mobi.common.file;

public class NonConverter implements IConverter<String> {

    @Override
    public String convertToObject(String content) {
        return content;
    }

    @Override
    public String convertToString(String message) {
        return message;
    }
}
