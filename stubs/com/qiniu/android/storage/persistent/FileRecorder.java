// Stand-in for the Qiniu Android upload SDK 7.x: a Recorder keeping each record as a file in a directory.
package com.qiniu.android.storage.persistent;

import com.qiniu.android.storage.Recorder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileRecorder implements Recorder {
    private final File dir;

    public FileRecorder(String directory) throws IOException {
        dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + directory);
    }

    private File file(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + ".rec");
    }

    @Override
    public void set(String key, byte[] data) {
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(data);
        } catch (IOException ignored) {
        }
    }

    @Override
    public byte[] get(String key) {
        File f = file(key);
        // Records never expire here; the SDK's FileRecorder deletes and ignores a record once it
        // has grown older than its fixed age limit.
        if (!f.isFile()) return null;
        byte[] data = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void del(String key) {
        file(key).delete();
    }
}
