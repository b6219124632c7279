/*
 * Checks ConfigTool in a headless libGDX setup: refreshConfig with the shipped config and with a
 * substituted one, and the file filter of copyFolder. The second test swaps Gdx.files for a proxy
 * that serves a temporary file for data/config.txt and forwards every other call to the real
 * Files. The tests share static state in ConstValue and CrazyWheel.isSmallPhone, so each one sets
 * the flag it depends on.
 */
package com.kx.box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class ConfigToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		// headless() returns at once when an app already exists, so every test shares one
		// environment and the static values left by earlier tests.
		GameHarness.headless();
	}

	/** The shipped config.txt resets the move values, so a small screen's speed-up does not grow per load. */
	@Test
	public void shippedConfigKeepsSmallPhoneSpeedUpFromCompounding() {
		// Three loads in a row with the small-phone flag on must each give the same values.
		CrazyWheel.isSmallPhone = true;
		for (int load = 0; load < 3; load++) {
			ConfigTool.refreshConfig();
			assertEquals(30f, ConstValue.MoveSpeed, 0f);
			assertEquals(1500f, ConstValue.MoveForce, 0f);
			assertEquals(7.5f, ConstValue.MoveImpulse, 0f);
		}
	}

	@Test
	public void refreshConfigAppliesValuesSkipsCommentsThenRunsInit() throws Exception {
		final File cfg = tmp.newFile("config.txt");
		// The input holds a commented-out line (MoveSpeed must come out 7, not 99), spaces around
		// '=', a comma list, a boolean and a line with no '='.
		Files.write(cfg.toPath(), ("// MoveSpeed=99\nMoveSpeed=7\nlevelSum = 5\nLevelJsonOrder=0,3,2\n"
				+ "JumpUseForce=true\nx\n").getBytes("UTF-8"));
		final com.badlogic.gdx.Files files = Gdx.files;
		// data/config.txt comes from the temporary file, everything else as before
		Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { com.badlogic.gdx.Files.class },
				(proxy, m, args) -> m.getName().equals("internal") && "data/config.txt".equals(args[0])
						? new FileHandle(cfg) : m.invoke(files, args));
		// Set false so this test does not use the small-phone path that the other test turns on;
		// test order is not fixed.
		CrazyWheel.isSmallPhone = false;
		try {
			ConfigTool.refreshConfig();
		} finally {
			// Restoring in finally keeps the proxy out of later tests even when refreshConfig
			// throws.
			Gdx.files = files;
		}
		assertEquals(7f, ConstValue.MoveSpeed, 0f);
		assertEquals(5, ConstValue.levelSum);
		assertEquals(true, ConstValue.JumpUseForce);
		assertEquals("0,3,2", ConstValue.LevelJsonOrder);
		// init ran after the overrides: the new order is in realLevelId
		assertEquals(3, ConstValue.realLevelId[1]);
	}

	@Test
	public void copyFolderCopiesJsonAndConfigOnly() throws Exception {
		File from = tmp.newFolder("levels");
		Files.write(new File(from, "1.json").toPath(), "{\"a\":1}".getBytes("UTF-8"));
		Files.write(new File(from, "config.txt").toPath(), "levelSum=8".getBytes("UTF-8"));
		// The other text file, the .bak copy and the directory named sub.json are decoys: only
		// 1.json and config.txt may reach the target.
		Files.write(new File(from, "notes.txt").toPath(), "x".getBytes("UTF-8"));
		Files.write(new File(from, "1.json.bak").toPath(), "x".getBytes("UTF-8"));
		new File(from, "sub.json").mkdir();
		File to = new File(tmp.getRoot(), "out/data");

		ConfigTool.copyFolder(from.getPath(), to.getPath());

		// File.list has no fixed order, so it is sorted before it is compared.
		String[] copied = to.list();
		Arrays.sort(copied);
		assertArrayEquals(new String[] { "1.json", "config.txt" }, copied);
		assertEquals("{\"a\":1}", new String(Files.readAllBytes(new File(to, "1.json").toPath()), "UTF-8"));
		assertEquals("levelSum=8", new String(Files.readAllBytes(new File(to, "config.txt").toPath()), "UTF-8"));
	}
}
