/*
 * Collects file-system helpers: creating directories on external storage, MD5 of file contents
 * through one shared digest, rename-then-delete removal applied recursively, and summarizing a
 * book directory's numbered subfolders into a DianduPageRange. It also reads and writes UTF-8
 * text, measures free external space and clears Fresco image caches. deleteRecursively and
 * clearDirectory build on deleteFile. The MD5 helpers share the static digest, which
 * computeFileMd5 guards by being synchronized.
 */
package app.secure.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.media.xinhua.model.entity.DianduPageRange;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具类
 */

public class FileUtils {
	/**
	 * 产生相应的文件目录
	 */
	public static void makeDirs(String pathUrl) {
		// Does nothing when external storage is not mounted, whatever the path.
		if (isExternalStorageMounted()) {
			File target = new File(pathUrl);
			if (!target.exists()) {
				// The mkdirs result is only printed; callers get no signal of failure.
				System.out.println(target.mkdirs());
			}
		}
	}

	/**
	 * 是否存在外部存储
	 */
	public static boolean isExternalStorageMounted() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

//**************************
//**********文件md5********
//**************************
	/**
	 * 文件md5算法
	 */
	protected static MessageDigest digest = null;
	/**
	 * Lookup table for hex output; index n gives the lowercase digit for nibble value n.
	 */
	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.err.println("初始化失败，MessageDigest不支持MD5Util。");
			e.printStackTrace();
		}
	}
	/**
	 * 计算文件的md5
	 */
	public static synchronized String computeFileMd5(File file) throws IOException {
		// Opened before the try, so a missing file throws FileNotFoundException to the caller
		// without touching the digest.
		InputStream in = new FileInputStream(file);
		byte buffer[] = new byte[1024];
		int len;
		// Clears any partial state left in the shared digest before hashing this file.
		digest.reset();
		try {
			// read returns -1 at end of stream, ending the loop after the last partial buffer.
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// digest() also resets the digest; the 16-byte MD5 becomes 32 lowercase hex characters.
		return toHexString(digest.digest());
	}
	private static String toHexString(byte b[]) {
		return toHexStringRange(b, 0, b.length);
	}
	private static String toHexStringRange(byte b[], int start, int len) {
		// Each byte becomes two characters, so len * 2 is the exact capacity.
		StringBuffer sb = new StringBuffer(len * 2);
		int end = start + len;
		for (int i = start; i < end; i++) {
			appendHexByte(b[i], sb);
		}
		return sb.toString();
	}
	private static void appendHexByte(byte b, StringBuffer sb) {
		// Masking before shifting stops a negative byte from sign-extending; for byte 0xA7, (b &
		// 0xf0) >> 4 is 10, giving 'a', and b & 0x0f is 7, giving '7'.
		char c0 = hexDigits[(b & 0xf0) >> 4];
		char c1 = hexDigits[b & 0x0f];
		sb.append(c0);
		sb.append(c1);
	}
	/**
	 * 重命名文件后，并删除文件
	 */
	public static boolean deleteFile(File file) {
		if(file != null) {
			// The temporary name is the current time in milliseconds inside the same directory, so
			// the rename stays on the same file system.
			String tempName = file.getParent() + File.separator + String.valueOf(System.currentTimeMillis());
			File renamedFile = new File(tempName);
			file.renameTo(renamedFile);
			// If the rename failed, the renamed path does not exist, this delete returns false and
			// the original file stays in place; a null file also yields false.
			return renamedFile.delete();
		}
		return false;
	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete fails on a
	 * non-empty directory; a path that does not exist is skipped.
	 */
	public static void deleteRecursively(File f) {
		if (f.isFile()) {
			deleteFile(f);
		}
		else if (f.isDirectory()) {
			// listFiles returns null on an I/O error, and that case is handled like an empty
			// directory.
			File[] files = f.listFiles();
			if (files == null || files.length == 0) {
				deleteFile(f);
				return;
			}
			for (File child : files) {
				deleteRecursively(child);
			}
			deleteFile(f);
		}
	}

	/**
	 * Counts the subdirectories whose names contain each marker and records the lowest and highest
	 * number after the marker. A start of 0 means nothing has been seen yet. Example: fm3, then
	 * fm1, then fm5 gives start and end 3, then start 1, then end 5, with a count of 3.
	 */
	public static DianduPageRange scanPageRange(String bookDir){
		DianduPageRange pageRange = new DianduPageRange();
		File bookDirFile = new File(bookDir);
		if (bookDirFile.exists()){
			File[] files = bookDirFile.listFiles();
			for (File file : files) {
				if (file.exists() && file.isDirectory() && file.getName().contains("fm")) {
					// The number is taken from character 2 onward, so the marker must begin the
					// name; a non-numeric rest throws NumberFormatException out of the method.
					String name = file.getName().substring(2, file.getName().length());
					if (pageRange.getFmStart() == 0) {
						pageRange.setFmStart(Integer.parseInt(name));
						pageRange.setFmEnd(Integer.parseInt(name));
					} else if (pageRange.getFmStart() > Integer.parseInt(name)) {
						pageRange.setFmStart(Integer.parseInt(name));
					} else if (pageRange.getFmEnd() < Integer.parseInt(name)) {
						pageRange.setFmEnd(Integer.parseInt(name));
					}
					pageRange.setFmNum(pageRange.getFmNum() + 1);
				}
				if (file.exists() && file.isDirectory() && file.getName().contains("fy")) {
					String name = file.getName().substring(2, file.getName().length());
					if (pageRange.getFyStart() == 0) {
						pageRange.setFyStart(Integer.parseInt(name));
						pageRange.setFyEnd(Integer.parseInt(name));
					} else if (pageRange.getFyStart() > Integer.parseInt(name)) {
						pageRange.setFyStart(Integer.parseInt(name));
					} else if (pageRange.getFyEnd() < Integer.parseInt(name)) {
						pageRange.setFyEnd(Integer.parseInt(name));
					}
					pageRange.setFyNum(pageRange.getFyNum() + 1);
				}
				if (file.exists() && file.isDirectory() && file.getName().contains("ml")) {
					String name = file.getName().substring(2, file.getName().length());
					if (pageRange.getMlStart() == 0) {
						pageRange.setMlStart(Integer.parseInt(name));
						pageRange.setMlEnd(Integer.parseInt(name));
					} else if (pageRange.getMlStart() > Integer.parseInt(name)) {
						pageRange.setMlStart(Integer.parseInt(name));
					} else if (pageRange.getMlEnd() < Integer.parseInt(name)) {
						pageRange.setMlEnd(Integer.parseInt(name));
					}
					pageRange.setMlNum(pageRange.getMlNum() + 1);
				}
				if (file.exists() && file.isDirectory() && file.getName().contains("page")) {
					// The "page" marker is four characters, so the number starts at index 4;
					// "page12" yields 12.
					String name = file.getName().substring(4, file.getName().length());
					if (pageRange.getPageStart() == 0) {
						pageRange.setPageStart(Integer.parseInt(name));
						pageRange.setPageEnd(Integer.parseInt(name));
					} else if (pageRange.getPageStart() > Integer.parseInt(name)) {
						pageRange.setPageStart(Integer.parseInt(name));
					} else if (pageRange.getPageEnd() < Integer.parseInt(name)) {
						pageRange.setPageEnd(Integer.parseInt(name));
					}
					pageRange.setPageNum(pageRange.getPageNum() + 1);
				}
				if (file.exists() && file.isDirectory() && file.getName().contains("hj")) {
					String name = file.getName().substring(2, file.getName().length());
					if (pageRange.getHjStart() == 0) {
						pageRange.setHjStart(Integer.parseInt(name));
						pageRange.setHjEnd(Integer.parseInt(name));
					} else if (pageRange.getHjStart() > Integer.parseInt(name)) {
						pageRange.setHjStart(Integer.parseInt(name));
					} else if (pageRange.getHjEnd() < Integer.parseInt(name)) {
						pageRange.setHjEnd(Integer.parseInt(name));
					}
					pageRange.setHjNum(pageRange.getHjNum() + 1);
				}
				if (file.exists() && file.isDirectory() && file.getName().contains("fd")) {
					String name = file.getName().substring(2, file.getName().length());
					if (pageRange.getFdStart() == 0) {
						pageRange.setFdStart(Integer.parseInt(name));
						pageRange.setFdEnd(Integer.parseInt(name));
					} else if (pageRange.getFdStart() > Integer.parseInt(name)) {
						pageRange.setFdStart(Integer.parseInt(name));
					} else if (pageRange.getFdEnd() < Integer.parseInt(name)) {
						pageRange.setFdEnd(Integer.parseInt(name));
					}
					pageRange.setFdNum(pageRange.getFdNum() + 1);
				}
			}
		}
		return pageRange;
	}

	/**
	 * A null md5 gives false, and a null fileMd5 also gives false through equalsIgnoreCase;
	 * ignoring case lets upper-case hex match computeFileMd5's lowercase output.
	 */
	public static boolean equalsIgnoreCaseSafe(String md5, String fileMd5) {
		if(md5 == null){
			return false;
		} else {
			return md5.equalsIgnoreCase(fileMd5);
		}
	}

	/**
	 * Decodes the file as UTF-8 and joins its lines with no separator, because readLine drops line
	 * terminators; "a\nb" comes back as "ab".
	 */
	public static String readFileText(String file) {
		BufferedReader reader = null;
		String text = "";
		File f = new File(file);
		// Returns the empty string when storage is unmounted or the file is missing; after a read
		// error, whatever text was read so far is returned.
		if (! FileUtils.isExternalStorageMounted() || !f.exists()){
			return text;
		}
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			InputStreamReader inputStreamReader = new InputStreamReader(
					fileInputStream,"UTF-8");
			reader = new BufferedReader(inputStreamReader);
			String line = null;
			while ((line = reader.readLine()) != null) {
				text += line;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return text;
	}

	public static long getAvailableStorageBytes() {
		//获取本地内存信息
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		//获取SDCard中剩余内存大小
		long available=-1;
		// Reports -1 when external storage is not mounted.
		if(isExternalStorageMounted()){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				available = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
			} else {
				// The cast to long comes before the multiply; 1,000,000 blocks of 4096 bytes is
				// about 4.1 billion, which overflows int.
				available = (long) fs.getAvailableBlocks() * fs.getBlockSize();
			}
		}
		return available;
	}

	/**
	 * Empties a directory but keeps the directory itself; a plain file or a missing path is left
	 * untouched.
	 */
	public static void clearDirectory(File file) {
		if (file.isFile()) {
			return;
		}
		else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				return;
			}
			for (File child : files) {
				deleteRecursively(child);
			}
		}
	}

	public static void clearImageCaches(){
		// Clears Fresco's memory and disk image caches.
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		imagePipeline.clearMemoryCaches();
		imagePipeline.clearDiskCaches();
		imagePipeline.clearCaches();
	}

	public static void writeTextFile(String text,String path,String name){
		try {
			File dir = new File(path);
			// The path and name are joined with no separator, so path must end with one: "/a/b/"
			// plus "x.txt".
			File file = new File(path + name);
			// createNewFile only runs when the directory had to be made; FileOutputStream creates
			// the file in any case.
			if (!dir.exists()){
				dir.mkdirs();
				if (!file.exists()){
					file.createNewFile();
				}
			}
			// Opens without append, so any existing contents are replaced by the UTF-8 text.
			FileOutputStream fos=new FileOutputStream(file);
			OutputStreamWriter dos = new OutputStreamWriter(fos,"UTF-8");
			BufferedWriter writer = new BufferedWriter(dos);
			try {
				writer.write(text);
			} finally {
				writer.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
