package app.activation;

import android.content.Context;

import app.service.BookListCallback;
import app.http.RequestCallback;

import com.media.xinhua.model.entity.BookInfo;

import java.util.List;

/**
 * Activation lookups plus local storage of activation records and the book list. The fetch methods
 * return nothing; their result or error message reaches the caller only through the callback.
 */
public interface ActivationApi {

	/**
	 * 根据激活码获取对应的书或课程信息
	 * @param context
	 * @param activateCode
	 * @param callback
	 */
	void fetchCourseByCode(Context context, String activateCode, RequestCallback callback);


	/**
	 * 根据激活码获取对应的书或课程信息
	 * @param context
	 * @param activateCode
	 * @param callback
	 */
	void fetchCourseInfoByCode(Context context, String activateCode, RequestCallback callback);


	/**
	 * 根据bid获取书籍信息
	 * @param bookIds
	 * @param callback
	 */
	void fetchBookInfo(String bookIds, RequestCallback callback);


	/**
	 * 保存激活记录
	 * @param context
	 * @param activateCode
	 */
	void saveActiveRecord(Context context, ActivationRecord activateCode);


	/**
	 * 保存书籍列表
	 * @param bookinfo
	 */
	void saveBookList(Context context, List<BookInfo> bookinfo);


	/**
	 * 加载书籍列表
	 * @param callback
	 */
	void loadBookList(Context context, BookListCallback callback);
	
}
