package com.briroto.android.hal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class Directory implements GDirectory
{
    private final File _dir;

    Directory(File dir)
    {
        _dir = dir;
    }

    public String getPath()
    {
        return _dir.getAbsolutePath();
    }

    public GVector<String> getContents()
    {
        GVector<String> names = new GVector<String>();
        String[] list = _dir.list();
        if (null != list) {
            java.util.Arrays.sort(list);
            for (String name : list) {
                names.addElement(name);
            }
        }
        return names;
    }

    public boolean exists(String name)
    {
        return new File(_dir, name).isFile();
    }

    public String readFile(String name)
    {
        File file = new File(_dir, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int)file.length()];
                int offset = 0;
                int read;
                while (offset < data.length && (read = in.read(data, offset, data.length - offset)) > 0) {
                    offset += read;
                }
                return new String(data, 0, offset, "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes through a temporary file so a crash never leaves half a file behind.
     */
    public boolean writeFile(String name, String content)
    {
        File file = new File(_dir, name);
        File temp = new File(_dir, name + ".tmp");
        try {
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return temp.renameTo(file);
        } catch (Exception e) {
            temp.delete();
            return false;
        }
    }

    public boolean deleteFile(String name)
    {
        return new File(_dir, name).delete();
    }
}
