/*
 * Append-only list of T kept in dir/category in a file named index. plus fileId, one converted
 * entry per line. The constructor creates the directory and converts every stored line into
 * entries; write appends one line and adds the object to entries. Unlike IndexableFileHandler,
 * read leaves the cursor in place and returns a slice of the in-memory list rather than reading
 * the file again.
 */
package com.syvania.mobi.common.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class ListFileHandler<T> {
    private String indexFile = "index.";
    private File base;
    protected List<T> entries = new ArrayList<T>();
    /**
     * Index of the newest entry read includes; load and setCursorToStart set it to the last entry,
     * and nothing else changes it.
     */
    protected int cursor;
    protected IConverter<T> converter;
    public ListFileHandler(File dir, String category, String fileId, IConverter<T> converter) {
        this.converter = converter;
        base = new File(dir,category);
        base.mkdirs();
        indexFile = indexFile + fileId;
        load();
    }

    public void setCursorToStart() {
        // An empty list gives -1, and read then returns subList(0, 0), which is empty.
        this.cursor = this.entries.size() -1;
    }

    public int getCount() {
        return this.entries.size();
    }

    private void load() {
        File indexf = new File(base,indexFile);
        if ( indexf.exists() ) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(indexf));
                while ( true ) {
                    String line = reader.readLine();
                    if ( line == null ) {
                        break;
                    } else if ( line.length() > 0 ) {
                        // write() starts every entry with a line break, so blank lines are skipped
                        entries.add(this.converter.convertToObject(line));
                    }
                }
                setCursorToStart();
            } catch (Exception ex) {

            } finally {
                if ( reader != null ) {
                    try {
                        reader.close();
                    } catch (Exception ex) {

                    }
                }
            }
        }
    }
    public List<T> read(int count) {
        // Returns up to count entries ending at the cursor, oldest first. With cursor 9 and count
        // 3 this is indices 7 to 9. The cursor is not moved, and the result is a view over entries.
        return this.entries.subList(Math.max(0, cursor -count  + 1) , cursor  + 1);
    }

    public void write(T message) {
        BufferedWriter index = null;
        // The converted text must fit on one line, because load turns each line back into one
        // entry; Gson's default toJson output contains no line breaks.
        String content = this.converter.convertToString(message);
        try {
            File indexf = new File(base,indexFile);

            index = new BufferedWriter(new FileWriter(indexf,true));
            index.write("\n" + content);
            // Entries added here lie past the cursor until setCursorToStart is called.
            entries.add(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if ( index != null ) {
                    index.close();
                }
            } catch (Exception ex) {

            }
        }
    }

    public File getBase() {
        return base;
    }

    public void setBase(File base) {
        this.base = base;
    }
}
