/*
 * Shows the details of one map POI passed in through the launching intent and offers actions on
 * it: set it as route start or end, view it on the map, search around it, share it by SMS, and
 * star it as a favorite. initDialog fills the address, postcode and phone rows, hiding empty ones,
 * and builds a FavoritesData record that the star button saves or deletes. A generated action list
 * follows, with 5 or 6 rows depending on how tall the detail block became. Most actions finish
 * with RESULT_OK and hand extras back to the caller, and results from child screens are passed up
 * the same way.
 */
package com.cn.dormeza.android.activity.around;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.ComnOverallVar;
import com.cn.dormeza.android.base.StrLib;
import com.cn.dormeza.android.data.FavoritesData;
import com.cn.dormeza.android.data.MapPoiData;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;

/**
 * 功能概要：POI详细内容显示
 */
public class PoiDetailActivity extends BaseActivity {
    /**
     * Deserialized from the "map_poi_search_data" extra in onCreate; every later method reads it
     * without a null check.
     */
    private MapPoiData oPoi = null;

    /**
     * True when the detail block is tall: an address over 17 characters or more than one phone
     * number. It trims one row from the action list.
     */
    private boolean isHeightMax = false;

    /**
     * Chooses what action rows 3 and 4 show: around search then share when true, share only at row
     * 3 when false.
     */
    private boolean bShowAround = true;

    /**
     * Mirrors whether oFData is currently stored in the favorites table, and drives the star icon.
     */
    private boolean bFav = false;

    private FavoritesData oFData = null;

    /**
     * Comes from the "favoritesFlag" extra; a value ending in "0" hides the favorites star.
     */
    private String strFlag = "";

    /**
     * 生成Activity类
     */
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the superclass onCreate call.
        MENU_INDEX = OptionMenu.MENU_NO;
        super.onCreate(savedInstanceState);
        Intent oIntent = getIntent();
        oPoi = (MapPoiData) oIntent.getExtras().getSerializable("map_poi_search_data");
        // The extra is read only when present, so strFlag is never set to null here.
        if (getIntent().getStringExtra("favoritesFlag") != null) {
            strFlag = getIntent().getStringExtra("favoritesFlag");
        }
        bShowAround = oIntent.getBooleanExtra("poi_detail_show_around", true);
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.poi_detail);
        TextView oTextPoiName = (TextView) findViewById(R.id.TextView_poititle);
        // Name is always shown; the other rows below are hidden with GONE when their value is null
        // or empty.
        oTextPoiName.setText(oPoi.name);
        isHeightMax = false;
        if (oPoi.address != null && oPoi.address.length() > 0) {
            TextView oTextAddress = (TextView) findViewById(R.id.TextView_address);
            oTextAddress.setText(oPoi.address);
            // For example, an 18-character address sets isHeightMax, so the action list gets 5
            // rows instead of 6.
            if (oPoi.address.length() > 17) {
                isHeightMax = true;
            }
        }
        else {
            ((LinearLayout) findViewById(R.id.poi_address)).setVisibility(View.GONE);
        }

        if (oPoi.postcode != null && oPoi.postcode.length() > 0) {
            TextView oTextPost = (TextView) findViewById(R.id.TextView_postcode);
            oTextPost.setText(oPoi.postcode);
        }
        else {
            ((LinearLayout) findViewById(R.id.poi_postcode)).setVisibility(View.GONE);
        }

        if (oPoi.tel != null && oPoi.tel.length() > 0) {

            LinearLayout oTextTel = (LinearLayout) findViewById(R.id.TextView_tel);
            // Several numbers are stored in one string separated by ";"; each becomes its own
            // TextView.
            String tel[] = StrLib.tokenize(oPoi.tel, ";");
            for (int i = 0; i < tel.length; i++) {
                TextView tv = new TextView(this);
                tv.setText(tel[i]);
                tv.setTextColor(getResources().getColor(R.color.ju));
                tv.setTextSize(15);
                // Autolink plus LinkMovementMethod makes each number tappable, so it can open the
                // dialer.
                tv.setAutoLinkMask(Linkify.ALL);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                oTextTel.addView(tv);
            }
            // Two or more numbers make the block taller, with the same effect as a long address.
            if (tel.length > 1) {
                isHeightMax = true;
            }
        }
        else {
            ((LinearLayout) findViewById(R.id.poi_tel)).setVisibility(View.GONE);
        }

        ImageView favoritesBtn = (ImageView) findViewById(R.id.ImageButton_favorites);
        // Built on every layout pass from the current POI, so the record matches what
        // SaveManager.isExistData checks and what the star button saves or deletes.
        oFData = new FavoritesData(FavoritesData.FLAG_NAME_SEARCH);
        oFData.m_Name = oPoi.name;
        oFData.m_Address = oPoi.address;
        // Casting to int drops the fractional part of the float coordinates.
        oFData.m_Long = (int) oPoi.lon;
        oFData.m_Lat = (int) oPoi.lat;
        oFData.m_PostalCode = oPoi.postcode;
        oFData.m_Tel = oPoi.tel;
        oFData.m_Group1 = "2";
        oFData.m_Group2 = "0";

        // A flag such as "10" ends in "0", so no star is shown and no listener is attached.
        if (strFlag == null || strFlag.endsWith("0")) {
            favoritesBtn.setVisibility(View.GONE);
        }
        else {
            favoritesBtn.setOnClickListener(FavoritesSetListener);
            // Looks up the record to start the star in the right state; bFav must agree with the
            // table, since the click handler only flips it.
            if (SaveManager.isExistData("table_favorites", oFData) == false) {
                bFav = false;
                favoritesBtn.setBackgroundResource(R.drawable.list_icon_star_disable);
            }
            else {
                bFav = true;
                favoritesBtn.setBackgroundResource(R.drawable.list_icon_star);
            }
        }

        // 功能菜单
        LinearLayout oMenuList = (LinearLayout) findViewById(R.id.LinearLayout_menuList);
        ListView oList = new ListView(this);
        // The adapter's row count and contents depend on isHeightMax and bShowAround, which are
        // both already set by this point.
        oList.setAdapter(MenuListAdapter);

        LinearLayout.LayoutParams oparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        oMenuList.addView(oList, oparams);
    }

    /**
     * Flips bFav first, then applies the new state: deletes the record when it becomes false and
     * saves it, capped at MAX_RECORD_COUNT, when it becomes true, with a toast either way.
     */
    private final View.OnClickListener FavoritesSetListener = new View.OnClickListener() {
        public void onClick(View oView) {
            bFav = !bFav;
            if (bFav == false) {
                oView.setBackgroundResource(R.drawable.list_icon_star_disable);
                SaveManager.deleteData("table_favorites", oFData);
                AppInfo.showToast(PoiDetailActivity.this, R.string.delete_fav);
            }
            else {
                oView.setBackgroundResource(R.drawable.list_icon_star);
                SaveManager.saveData("table_favorites", oFData, ComnOverallVar.MAX_RECORD_COUNT);
                AppInfo.showToast(PoiDetailActivity.this, R.string.add_fav);
            }
        }
    };

    /**
     * This screen does no inquiry, so the result hook is empty.
     */
    @Override
    protected void onFinishInquiry(String[][] szData) throws Exception {}

    @Override
    protected String[][] onStartInquiry() throws Exception {
        // No inquiry data is produced here.
        return null;
    }

    /**
     * 功能菜单list adapter 创建
     */
    private BaseAdapter MenuListAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are built by initMenuList, which maps each position to an action.
            return initMenuList(position, convertView);
        }

        @Override
        public long getItemId(int position) {
            // Rows are not looked up by id or item; clicks are wired inside initMenuList.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // 5 rows when the detail block is tall, otherwise 6.
            if (isHeightMax) {
                return 5;
            }
            else {
                return 6;
            }
        }
    };

    private void goStartSet() {
        // Reuses the launching intent, so the extras it came with go back together with the added
        // TYPE and INPUT_TYPE.
        Intent intent = getIntent();
        intent.putExtra("TYPE", 4);
        // INPUT_TYPE 1 marks the start point here; goEndSet sends 2 for the end point.
        intent.putExtra("INPUT_TYPE", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void goEndSet() {
        Intent intent = getIntent();
        intent.putExtra("TYPE", 4);
        intent.putExtra("INPUT_TYPE", 2);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the POI's coordinates and text fields to the caller under "poi_to_map" keys instead
     * of opening a map here.
     */
    private void goToSeeMap() {
        Intent intent = getIntent();
        intent.putExtra("poi_to_map", true);
        Float lon = oPoi.lon;
        Float lat = oPoi.lat;
        intent.putExtra("poi_to_map_lon", lon);
        intent.putExtra("poi_to_map_lat", lat);
        intent.putExtra("poi_to_map_name", oPoi.name);
        intent.putExtra("poi_to_map_add", oPoi.address);
        intent.putExtra("poi_to_map_postcode", oPoi.postcode);
        intent.putExtra("poi_to_map_tel", oPoi.tel);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void goAroundSearch() {
        Intent oIntent = new Intent();
        oIntent.setClass(this, AroundPoiTypeActivity.class);
        Float lon = oPoi.lon;
        Float lat = oPoi.lat;
        oIntent.putExtra("params_from_poidetail", true);
        oIntent.putExtra("params_poi_name", oPoi.name);
        // Coordinates go to the around-search screen as ints, so any fraction is dropped, matching
        // the int cast used for the favorites record.
        oIntent.putExtra("params_lat", lat.intValue());
        oIntent.putExtra("params_lon", lon.intValue());
        // A RESULT_OK from this request is forwarded by onActivityResult.
        startActivityForResult(oIntent, 6);
    }

    private void sharePoi() {
        // "smsto:" with no recipient lets the user pick one in the messaging app.
        Uri smsToUri = Uri.parse("smsto:");
        Intent oIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        StringBuffer msg = new StringBuffer();

        // Fields are joined with a full-width semicolon; address, postcode and tel are appended
        // only when not empty.
        msg.append(oPoi.name + "；");
        if (oPoi.address != null && oPoi.address.length() > 0) {
            msg.append(this.getResources().getString(R.string.label_address) + oPoi.address);
        }
        if (oPoi.postcode != null && oPoi.postcode.length() > 0) {
            msg.append("；" + this.getResources().getString(R.string.label_postcode) + oPoi.postcode);
        }
        if (oPoi.tel != null && oPoi.tel.length() > 0) {
            msg.append("；" + this.getResources().getString(R.string.label_tel) + oPoi.tel);
        }
        oIntent.putExtra("sms_body", msg.toString());
        // Request code 83; a RESULT_OK coming back is also forwarded upward by onActivityResult.
        startActivityForResult(oIntent, 83);

    }

    private View initMenuList(int position, View convertView) {
        LinearLayout oLayout;
        // A recycled row is reused as is; the background, icon, text and listener are set again
        // below.
        if (convertView == null) {
            oLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_list_detail, null);
        }
        else {
            oLayout = (LinearLayout) convertView;
        }
        // Alternates backgrounds: even positions light, odd positions dark.
        if (position % 2 == 0) {
            oLayout.setBackgroundResource(R.drawable.list_background_light);
        }
        else {
            oLayout.setBackgroundResource(R.drawable.list_background_dark);
        }
        TextView oTextValue = (TextView) oLayout.findViewById(R.id.TextView_menuitem);
        ImageView oImageView = (ImageView) oLayout.findViewById(R.id.img_menu_set);
        switch (position) {
        case 0:
            oImageView.setBackgroundResource(R.drawable.list_icon_start);
            oTextValue.setText(R.string.menu_start);
            oLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goStartSet();
                }
            });
            break;
        case 1:
            oImageView.setBackgroundResource(R.drawable.list_icon_termini);
            oTextValue.setText(R.string.menu_end);
            oLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goEndSet();
                }
            });
            break;
        case 2:
            oImageView.setBackgroundResource(R.drawable.list_icon_mapexamine);
            oTextValue.setText(R.string.menu_view_map);
            oLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goToSeeMap();
                }
            });
            break;
        case 3:
            // When around search is off, share moves up from row 4 to row 3.
            if (bShowAround) {
                oImageView.setBackgroundResource(R.drawable.list_icon_search);
                oTextValue.setText(R.string.menu_around);
                oLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        goAroundSearch();
                    }
                });
                break;
            }
            else {
                oImageView.setBackgroundResource(R.drawable.list_icon_share);
                oTextValue.setText(R.string.menu_share_poi);
                oLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        sharePoi();
                    }
                });
            }
            break;
        case 4:
            // Around search is on here, so share comes after it at row 4.
            if (bShowAround) {
                oImageView.setBackgroundResource(R.drawable.list_icon_share);
                oTextValue.setText(R.string.menu_share_poi);
                oLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        sharePoi();
                    }
                });
            }
            break;
        }
        return oLayout;
    }

    /**
     * Activity重起回复
     */
    public void onResume() {
        // Set again on resume, before the superclass call, the same way as in onCreate.
        MENU_INDEX = OptionMenu.MENU_NO;
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent oIntent) {
        // When a child screen succeeds, its result intent is handed to this screen's caller
        // unchanged and this screen closes; otherwise the user stays on the details.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, oIntent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, oIntent);
    }

}
