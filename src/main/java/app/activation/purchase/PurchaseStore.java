/*
 * Reads every stored PurchaseInfo row from the xUtils database built from the application's DAO
 * config, opened once per store instance.
 */
package app.activation.purchase;

import com.media.xinhua.app.XHApplication;
import com.media.xinhua.model.entity.PurchaseInfo;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PurchaseStore {

	private DbManager db;
	
	public PurchaseStore() {
		db = x.getDb(XHApplication.getInstance().getDaoConfig());
	}
	
	public List<PurchaseInfo> loadPurchases() {
		List<PurchaseInfo> prchaseList = null;
		try {
			prchaseList = db.selector(PurchaseInfo.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return prchaseList;
	}
}
