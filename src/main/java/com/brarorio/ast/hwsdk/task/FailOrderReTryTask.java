/*
 * Runs on its own thread, reads every stored Google Play purchase from the local sdk_google_pay
 * table and starts one PayGameTask thread per row whose purchaseData is non-null. The rows are not
 * changed here; each PayGameTask resubmits its purchase and deletes its row itself, so several
 * stored rows mean several retry threads running at the same time.
 */
package com.brarorio.ast.hwsdk.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brarorio.ast.hwsdk.util.MySQLiteOpenHelper;

/**
 * 充值失败重试机制
 *
 *
 */

public class FailOrderReTryTask extends Thread {
    private Context mContext;

    public FailOrderReTryTask(Context context){
        this.mContext=context;
    }
    @Override
    public void run() {
        Cursor cursor = null;
        String purchaseData;
        String dataSignature;
        String appsflyer_id;
        try {
            // The database name and version 2 match those used by PayGameTask, so both open the
            // same file and schema.
            SQLiteDatabase database=new MySQLiteOpenHelper(mContext,"sdk_google_pay.db",null,2).getWritableDatabase();
             cursor=database.query("sdk_google_pay",null,null,null,null,null,null);
            while(cursor.moveToNext()){
                // Column indices follow the CREATE_GOOGLE_PAY column order: id, purchaseData,
                // dataSignature, appsflyer_id.
                int id=cursor.getInt(0);
                purchaseData=cursor.getString(1);
                dataSignature=cursor.getString(2);
                appsflyer_id=cursor.getString(3);
                Log.i("FailOrderReTryTask", "开始补单："+id);
                if(purchaseData!=null){
                    PayGameTask payGameTask=new PayGameTask(purchaseData,dataSignature,appsflyer_id,mContext.getPackageName());
                    payGameTask.start();
                }
                if(cursor.isLast()){
                	break;
                }
            }
        }catch (Exception e){
            Log.e(FailOrderReTryTask.class.getSimpleName(),e.getMessage(),e);
        }finally {
        	try {
				if(cursor!=null){
					cursor.close();
				}
			} catch (Exception e) {
				Log.e(FailOrderReTryTask.class.getSimpleName(),e.getMessage(),e);
			}
        }
    }
}
