/*
 * Append-only message store in dir/category that keeps raw converted text in a content file and
 * one start,length byte range per message in an index file, both names suffixed with fileId. The
 * constructor creates the directory and loads every index entry into indices; write appends a
 * message to both files and to indices, and read seeks to each range and converts it back. cursor
 * points at the next index to read and moves backwards, so successive reads page from the newest
 * message toward the oldest.
 */
package com.syvania.mobi.common.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class IndexableFileHandler<T> {
    private String indexFile = "index.";
    private String contentFile = "content.";
    private File base;
    protected List<MessageIndex> indices = new ArrayList<MessageIndex>();
    /**
     * Index of the next entry read returns; -1 means none are left, which is also what an empty
     * store gets from setCursorToStart.
     */
    protected int cursor;
    protected IConverter<T> converter;
    public IndexableFileHandler(File dir,String category,String fileId,IConverter<T> converter) {
        this.converter = converter;
        base = new File(dir,category);
        base.mkdirs();
        indexFile = indexFile + fileId;
        contentFile = contentFile + fileId;

        load();
    }

    public void setCursorToStart() {
        this.cursor = this.indices.size() -1;
    }

    public int getCount() {
        return this.indices.size();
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
                    } else if ( line.trim().length() > 0 ) {
                        // write() starts every entry with a line break, so blank lines are skipped
                        String[] strs = line.split(",",-1);
                        // Only the first two comma fields are used; the padded third field that
                        // write appends is ignored.
                        indices.add(new MessageIndex(Long.parseLong(strs[0]),Integer.parseInt(strs[1])));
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
        List<T> list = new ArrayList<T>();
        RandomAccessFile raf =null;
        try {
            File file = new File(base,contentFile);
            if ( file.exists() ) {
                raf = new RandomAccessFile(file,"r");
                // count is the number of index entries consumed; entries that convert to null are
                // dropped but still use up a slot, so the list can be shorter than count.
                for ( int i = 0; i < count; i ++ ) {
                    if ( this.cursor >= 0 ) {
                        MessageIndex mi = indices.get(this.cursor);
                        this.cursor--;
                        raf.seek(mi.getStart());
                        byte[] dst = new byte[mi.getLength()];
                        raf.readFully(dst);
                        // The bytes are decoded with the platform default charset, the same one
                        // FileWriter used to write them.
                        T message = converter.convertToObject(new String(dst));
                        if ( message != null ) {
                            list.add(message);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if ( raf != null ) {
                try {
                    raf.close();
                } catch (Exception ex) {

                }
            }
        }
        return list;
    }

    public void write(T message) {
        BufferedWriter out = null;
        BufferedWriter index = null;
        String content = converter.convertToString(message);
        try {
            File indexf = new File(base,indexFile);
            File outf = new File(base,contentFile);
            // The new message begins at the content file's current byte length; after earlier
            // messages of 5 and 7 bytes it starts at 12.
            long start = outf.length();
            // Length is counted in bytes of the default charset, matching FileWriter, so start and
            // length remain byte offsets usable by seek.
            int length = content.getBytes().length;

            out = new BufferedWriter(new FileWriter(outf,true));
            out.append(content);

            index = new BufferedWriter(new FileWriter(indexf,true));
            index.write("\n" + start + "," + length + ",          ");
            // The cursor is not moved, so messages written after load are reached by read only
            // after setCursorToStart.
            indices.add(new MessageIndex(start,length));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if ( index != null ) {
                    index.close();
                }
                if ( out != null ) {
                    out.close();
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

    /**
     * Byte offset and byte length of one message inside the content file.
     */
    public static class MessageIndex {
        private long start;
        private int length;

        public MessageIndex(long start, int length) {
            super();
            this.start = start;
            this.length = length;
        }

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }
    }
}
