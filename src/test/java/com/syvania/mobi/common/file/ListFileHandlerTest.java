package com.syvania.mobi.common.file;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ListFileHandlerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aReloadedFileHoldsJustTheWrittenMessages() {
        ListFileHandler<String> h = new ListFileHandler<String>(dir.getRoot(), "chat", "1001", new NonConverter());
        h.write("你好");
        h.write("在吗");

        ListFileHandler<String> again = new ListFileHandler<String>(dir.getRoot(), "chat", "1001", new NonConverter());
        assertEquals(2, again.getCount());
        assertEquals(Arrays.asList("你好", "在吗"), again.read(3));
    }
}
