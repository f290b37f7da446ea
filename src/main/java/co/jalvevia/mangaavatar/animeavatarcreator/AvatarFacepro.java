/*
 * Loads a table of named image rectangles from the "cc" asset and gives it to MyCTools as a map
 * from name to coordinates. Each line is parsed as name,x,y,w,h, and the load runs before the
 * activity's base setup.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AvatarFacepro extends MainBaseActionActivity {

    /**
     * Reads to the end in 4 KB chunks and decodes all the bytes as UTF-8 at once.
     */
    public static String InputStream2String(InputStream inputStream) throws Exception {
        final int BUFFER_SIZE = 1024 * 4;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        while ((count = inputStream.read(data, 0, BUFFER_SIZE)) != -1) {
            outStream.write(data, 0, count);
        }
        return new String(outStream.toByteArray(), "utf-8");
    }

    /**
     * A repeated name replaces the earlier entry. The trim drops a trailing carriage return. A
     * line with fewer than five fields or a non-number throws and aborts the whole load.
     */
    private ArrayMap<String, MyImgCoordinateInfo> getArrayMap() throws Exception {
        final ArrayMap<String, MyImgCoordinateInfo> list = new ArrayMap<String, MyImgCoordinateInfo>();
        InputStream inputStream = getAssets().open("cc");
        String[] ls = InputStream2String(inputStream).split("\n");
        String[] fields;
        int x;
        int y;
        int w;
        int h;
        MyImgCoordinateInfo iif;
        for (int i = 0; i < ls.length; i++) {
            fields = ls[i].split(",");
            x = Integer.parseInt(fields[1]);
            y = Integer.parseInt(fields[2]);
            w = Integer.parseInt(fields[3]);
            h = Integer.parseInt(fields[4].trim());
            iif = new MyImgCoordinateInfo(x, y, w, h);
            list.put(fields[0], iif);
        }
        return list;
    }

    private void initGlobalVars() {
        try {
            MyCTools.setImgInfoMap(getArrayMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the map exists while the base class sets up.
        initGlobalVars();
        super.onCreate(savedInstanceState);
    }
}
