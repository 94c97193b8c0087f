/*
 * Shows the personal menu from a string-array resource, one row per entry. Row 0 gets the app
 * version label appended and has no indicator. Rows 1 to 4 open activation records, the help
 * center, and two web pages when tapped. Every row goes through one shared one-second click
 * throttle.
 */
package app.page.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.xinhua.R;

import app.secure.util.AppUtils;
import app.secure.util.Navigator;

public class PersonalMenuAdapter extends RecyclerView.Adapter {

    private String[] menuItems;
    private Activity activity;
    /**
     * Time of the last accepted click on any row; it is 0 until the first click is accepted.
     */
    private long lastClickTime = 0;

    public PersonalMenuAdapter(Activity activity){
        menuItems = activity.getResources().getStringArray(R.array.personal_menu);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return menuItems.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(activity).inflate(R.layout.item_recycleview_personal, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MenuHolder menuHolder = (MenuHolder) holder;
        menuHolder.title.setText(menuItems[position]);
        if(position == 0) {
            menuHolder.title.setText(menuItems[position] + AppUtils.getVersionLabel(activity));
            menuHolder.indicator.setVisibility(View.INVISIBLE);
        }else{
            menuHolder.indicator.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind and captures the bound position. Position 0, and any
        // index past 4, matches no case, so a tap there only counts as an accepted click for the
        // throttle.
        menuHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkClickInterval()) {
                    return;
                }
                switch (position) {
                    case 1:
                        Navigator.openActivationRecords(activity);
                        break;
                    case 2:
                        Navigator.openHelpCenter(activity);
                        break;
                    case 3:
                        Navigator.openWebView(activity, "https://admin.app.example/newh5/sx_policy", "隐私政策", "1");
                        break;
                    case 4:
                        Navigator.openWebView(activity, "https://admin.app.example/newh5/sx_agreement", "用户协议", "0");
                        break;
                }
            }
        });

    }

    //间隔超过1秒时记录本次点击时间，并接受这次点击
    private boolean checkClickInterval(){
        // Rejected clicks do not move lastClickTime. Example: after a click is accepted at 5000
        // ms, a click at 5800 is dropped and one at 6001 is accepted. A click at exactly 6000 is
        // still dropped because the test is strictly greater than.
        if((System.currentTimeMillis() - lastClickTime) > 1000){
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Looks up the title and indicator views once for each created row.
     */
    class MenuHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public ImageView indicator;
        public MenuHolder(View itemView){
            super(itemView);
            title = itemView.findViewById(R.id.tv_text);
            indicator = itemView.findViewById(R.id.iv_indicate);
        }
    }
}
