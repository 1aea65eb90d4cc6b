/*
 * Two-way mapping between stored strings and objects of type T.
 */
package com.syvania.mobi.common.file;

public interface IConverter<T> {
    public T convertToObject(String content);
    public String convertToString(T message);
}
