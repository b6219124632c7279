/*
 * Helps development in two ways: it copies level files between folders, and at runtime it rereads
 * data/config.txt to overwrite ConstValue's static fields by reflection. After the overwrite it
 * calls ConstValue.init, so values derived from those fields are recomputed.
 */
package com.kx.box;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

public class ConfigTool {

	private static String newPath = "D:/danger/CrazyWheelAndroid/assets/data/";
	private static String newPath2 = "F:/death/CrazyWheelAndroid/assets/data/";
	private static final String defaultFile = "Z:/Bicycle/Production/Levels/config.txt";
	private static String oldPath = "Z:/Bicycle/Production/Levels/";

	public static boolean isDebug = false;

	/**
	 * Copies only top-level regular files ending in ".json" or named "config.txt", in 5 KB chunks,
	 * and overwrites same-named files in the destination. Any exception is caught and printed, and
	 * then the rest of the files are not copied. That includes a missing source folder, where
	 * list() returns null and files.length throws.
	 */
	public static void copyFolder(String oldPath, String newPath) {
		try {
			(new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹
			String[] files = (new File(oldPath)).list();
			File temp = null;
			for (int i = 0; i < files.length; i++) {
				if (oldPath.endsWith(File.separator)) {
					temp = new File(oldPath + files[i]);
				} else {
					temp = new File(oldPath + File.separator + files[i]);
				}

				if (temp.isFile()
						&& (temp.getName().endsWith(".json") || temp.getName()
								.equals("config.txt"))) {
					try (FileInputStream input = new FileInputStream(temp);
							FileOutputStream output = new FileOutputStream(newPath
									+ "/" + temp.getName())) {
						byte[] b = new byte[1024 * 5];
						int len;
						while ((len = input.read(b)) != -1) {
							output.write(b, 0, len);
						}
						output.flush();
					}
				}
				// subfolders are not copied
				if (temp.isDirectory()) {
				}
			}
		} catch (Exception e) {
			System.out.println("复制整个文件夹内容操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * Copies the level folder to the first fixed destination, while zyb copies it to the second.
	 */
	public static void main(String[] args) {
		copyFolder(oldPath, newPath);
	}

	private static String readFile(){
		FileHandle file = Gdx.files.internal("data/config.txt");
		CrazyWheel.error("Read config from: "+file.path());
		return file.readString();
	}

	/**
	 * Each line holds one key=value pair, and lines starting with "//" or shorter than 3
	 * characters are skipped. For example, "speed = 3" maps "speed" to "3". A line without "="
	 * maps the whole line, untrimmed, to "". A later duplicate key replaces an earlier one.
	 */
	public static void refreshConfig() {
		String[] lines = null;

		HashMap<String, String> configValues = new HashMap<String, String>();
		lines = readFile().split("\n");

		String key = null, value = null;
		for (String line : lines) {
			if (line.startsWith("//") || line.length()<3) {
				continue;
			}
			String[] keyValue = line.split("=");
			if (keyValue.length==2) {
				key = keyValue[0].trim();
				value = keyValue[1].trim();
			}else if (keyValue.length==1) {
				key = keyValue[0];
				value = "";
			}
			configValues.put(key, value);
		}
		Field[] classConstValueFields = ConstValue.class.getDeclaredFields();
		// Each static ConstValue field whose name is a config key is overwritten by
		// reflection. Only int, float, boolean and String fields are handled, and a value that
		// fails to parse leaves only its own field unchanged.
		for (Field field : classConstValueFields) {
			try {
				Class<?> classType = field.getType();
				String configValue = configValues.get(field.getName());
				if (configValue!=null) {
					if (classType.getSimpleName().equals("int")) {
						field.setInt( null, Integer.parseInt(configValue));
					}
					if (classType.getSimpleName().equals("float")) {
						field.setFloat(null, Float.parseFloat(configValue));
					}
					if (classType.getSimpleName().equals("boolean")) {
						field.setBoolean(null, Boolean.parseBoolean(configValue));
					}
					if (classType.getSimpleName().equals("String")) {
						field.set(null, configValue);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Runs after every assignment, so ConstValue.init sees the new config values.
		ConstValue.init();
	}

	public static void zyb() {
		copyFolder(oldPath, newPath2);
	}
}
