/*
 * Fetch methods start an ApiClient request and pass the caller's RequestCallback into a params
 * callback, which sends the HTTP request and chains a response callback that reports back.
 * Activation records and the book list are kept as JSON in activeRecord.json and booklist.json
 * under the app's files directory, read and written whole through Gson and FileUtils.
 */
package app.activation.remote;

import android.content.Context;

import app.activation.ActivationApi;
import app.activation.ActivationRecord;
import app.http.RequestCallback;
import app.presenter.impl.ApiClient;
import app.secure.util.FileUtils;
import app.secure.util.PrefsHelper;
import app.service.BookListCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.xinhua.model.entity.BookInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivationApiImpl implements ActivationApi {

	@Override
	public void fetchCourseByCode(Context context, String activateCode, RequestCallback callback) {
		// ApiClient gets the action name and activation code and answers
		// CourseByCodeParamsCallback with a request body and key holder.
		new ApiClient().sendDeviceRequest(context, "GetCourseByActivateCode", activateCode, new CourseByCodeParamsCallback(this, callback));
	}

	@Override
	public void fetchCourseInfoByCode(Context context, String activateCode, RequestCallback callback) {
		new ApiClient().sendDeviceRequest(context, "GetCourseInfoByActivateCode", activateCode, new CourseInfoParamsCallback(this, callback));
	}


	@Override
	public void fetchBookInfo(String bookIds, RequestCallback callback) {
		// The book ids go with the session-key request; BookInfoParamsCallback receives the
		// resulting parameter map.
		new ApiClient().requestSessionKey(bookIds, new BookInfoParamsCallback(this, callback));
	}

	@Override
	public void saveActiveRecord(Context context, ActivationRecord activateCode) {
		// Example: stored [A, B] and a new record b with B's code in other case; indexOf finds B
		// through equals, B is removed and b is inserted first, giving [b, A].
		List<ActivationRecord> records = loadActiveRecords(context);
		removeDuplicateRecords(context, records);

		int index = records.indexOf(activateCode);
		if (index >= 0) {
			records.remove(index);
		}
		
		records.add(0,activateCode);// 保存位置
		String json = new Gson().toJson(records);
		Context appContext = context.getApplicationContext();
		FileUtils.writeTextFile(json,
				appContext.getFilesDir().getAbsolutePath() + File.separator,
				"activeRecord.json");
	}

	/**
	 * 客户端去除重复的两个项
	 * @param records
	 */
	private void removeDuplicateRecords(Context context, List<ActivationRecord> records) {
		// Once the flag is set later calls skip the scan, since saveActiveRecord removes any equal
		// record before adding, so the file never gains a second copy of a code.
		if (PrefsHelper.getBoolean(context,"isActiveRecordFilter")) {
			return;
		}
		// Scanning j down from the end keeps the first occurrence and lets remove(j) shift only
		// items already checked; [A, B, a] becomes [A, B].
		for (int i = 0; i < records.size() - 1; i++) {
			for (int j = records.size() - 1; j > i; j--)
				if (records.get(j).equals(records.get(i)))
					records.remove(j);
		}
		PrefsHelper.putBoolean(context,"isActiveRecordFilter", true);
	}

	@Override
	public void loadBookList(Context context, BookListCallback callback) {
		Context appContext = context.getApplicationContext();
		String path = appContext.getFilesDir().getAbsolutePath();
		String bookListJson = FileUtils.readFileText(path + File.separator + "booklist.json");
		List<BookInfo> books = new ArrayList<BookInfo>();
		// With no saved list, only onEmpty is called and onBooksLoaded is never reached.
		if (bookListJson == null || bookListJson.equals("")) {
			callback.onEmpty();
			return;
		}

		JSONArray arr;
		try {
			// Parsing through JSONArray first sends malformed text to the catch, which reports
			// onEmpty.
			arr = new JSONArray(bookListJson);

			final Gson gson = new Gson();
			books = gson.fromJson(arr.toString(), new TypeToken<List<BookInfo>>() {
			}.getType());

			// List.remove drops only the first entry equal to BookInfo("-1").
			books.remove(new BookInfo("-1")); // 无效的书

			for (BookInfo book : books) {
				// Entries saved with download state 2 reach the callback with state 3 instead.
				if (book.getDownloadSate() == 2) {
					book.setDownloadSate(3);
				}
			}
			callback.onBooksLoaded(books);

		} catch (JSONException e) {
			callback.onEmpty();
			e.printStackTrace();
		}

	}

	@Override
	public void saveBookList(Context context, List<BookInfo> books) {
		// A null or empty list writes nothing, leaving the previous booklist.json in place.
		if (books == null || books.size() <= 0) return;
		
		String json = new Gson().toJson(books);

		Context appContext = context.getApplicationContext();
		FileUtils.writeTextFile(json,
				appContext.getFilesDir().getAbsolutePath() + File.separator,
				"booklist.json");
	}


	/**
	 * When it returns, the list is never null: a missing or empty file, or JSON that parses to
	 * null or no items, yields a new empty list.
	 */
	public static List<ActivationRecord> loadActiveRecords(Context context) {

		final Context appContext = context.getApplicationContext();

		String path = appContext.getFilesDir().getAbsolutePath();
		String activeRecord = FileUtils.readFileText(path + File.separator + "activeRecord.json");

		List<ActivationRecord> records = new ArrayList<ActivationRecord>();
		
		if (activeRecord == null || activeRecord.equals("")) {
			return records;
		}

		final Gson gson = new Gson();
		records = gson.fromJson(activeRecord, new TypeToken<List<ActivationRecord>>() {
		}.getType());

		records = (records != null && records.size() != 0) ? records : new ArrayList<ActivationRecord>(); // 如果记录为空则新建一个空列表

		return records;
	}

	
}
