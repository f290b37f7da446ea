/*
 * Keeps one cached instance per file path. Its Properties map each key to a layer list that Java
 * serialization turns into bytes and Base64 then turns into text. The file is read once, when the
 * instance is made, and written whole after every put or remove, so all callers with the same path
 * share one view of it.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

// The layers of each saved avatar, by its PNG path, kept in one XML file
public class MyPropertiesConfig {
	/**
	 * Guarded by getInstance's lock; a second path gets its own instance and its own file.
	 */
	private static HashMap<String, MyPropertiesConfig> instances = new HashMap<String, MyPropertiesConfig>();
	private String path;
	private Properties properties = new Properties();

	private MyPropertiesConfig(String path) {
		this.path = path;
		// A missing or unreadable file leaves the map empty, and the next store overwrites the
		// file.
		if (new File(path).exists()) {
			try {
				FileInputStream in = new FileInputStream(path);
				properties.loadFromXML(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized MyPropertiesConfig getInstance(String path) {
		MyPropertiesConfig config = instances.get(path);
		if (config == null) {
			config = new MyPropertiesConfig(path);
			instances.put(path, config);
		}
		return config;
	}

	public void put(String key, ArrayList<MyImageInfo> list) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(list);
			out.close();
			// NO_WRAP keeps the text on one line, and get decodes with the same flag.
			properties.setProperty(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when serialization failed, and then writes the map without the new key.
		store();
	}

	@SuppressWarnings("unchecked")
	public ArrayList<MyImageInfo> get(String key) {
		String value = properties.getProperty(key);
		// Unknown keys, and entries that fail to decode or read, give null.
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP))) {
				// only the classes that put writes
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// "[F" is the JVM name for float[], the type of the tint arrays the layers
					// carry.
					if (!Arrays.asList(ArrayList.class.getName(), MyImageInfo.class.getName(), "[F").contains(desc.getName())) {
						throw new InvalidClassException(desc.getName());
					}
					return super.resolveClass(desc);
				}
			};
			return (ArrayList<MyImageInfo>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void remove(String key) {
		properties.remove(key);
		store();
	}

	private void store() {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// Rewrites the whole XML file from the map each time.
			properties.storeToXML(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
