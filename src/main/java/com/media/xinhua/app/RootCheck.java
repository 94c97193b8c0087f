/*
 * Decides whether the device looks rooted. It looks for an su file in five fixed system
 * directories and, if none is found, runs which su and counts any output as a sign of root.
 * runCommand is the shared helper: it starts a process and collects its standard output line by
 * line.
 */
package com.media.xinhua.app;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RootCheck {

	/**
	 * 是否存在 su 文件
	 * 
	 * @return
	 */
	private static boolean hasSuBinary() {
		// Each directory ends in a slash, so appending "su" gives a full path such as
		// /system/xbin/su.
		String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/",
				"/sbin/", "/vendor/bin/" };
		try { // 取一个文件的信息来确定是否有su
			for (String path : paths) {
				// The first existing file returns true at once; File.exists can throw
				// SecurityException, which the catch turns into false.
				if ((new File(path + "su")).exists()) {
					return true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 执行命令 which su
	 * 
	 * @return
	 */
	public static boolean hasWhichSu() {
		// which prints the path of su only when there is one.
		ArrayList<String> lines = runCommand(new String[] { "/system/xbin/which", "su" });
		// null means the process could not start; an empty list means which printed nothing. Both
		// count as not rooted.
		return lines != null && lines.size() > 0;

	}

	/**
	 * 是否是 root机
	 * 
	 * @return
	 */
	public static boolean isDeviceRooted() {
		// 是否有 su 文件
		return hasSuBinary() || hasWhichSu();
	}

	/**
	 * 执行命令，返回输出的各行；命令无法执行时返回 null
	 * 
	 * @param command
	 * @return
	 */
	public static ArrayList<String> runCommand(String[] command) {

		// Stays empty when the command prints nothing, which callers tell apart from the null
		// returned on a failed start.
		ArrayList<String> result = new ArrayList<String>();

		Process process;
		try {
			// A failure to start the process returns null here, before any streams are opened.
			process = Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			return null;
		}
		BufferedWriter stdin = new BufferedWriter(
				new OutputStreamWriter(process.getOutputStream()));
		BufferedReader stdout = new BufferedReader(new InputStreamReader(
				process.getInputStream()));

		try {
			String line;
			while ((line = stdout.readLine()) != null) {
				result.add(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// destroy in finally ends the process even when reading throws; any lines read before
			// the failure are still returned.
			process.destroy();
		}
		return result;
	}
}
