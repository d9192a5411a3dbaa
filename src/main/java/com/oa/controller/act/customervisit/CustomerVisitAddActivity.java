/*
 * Lets the user create, edit or view a customer visit record: a summary text, a chosen customer,
 * up to three photos, and the device location with its reverse-geocoded address, sent together as
 * a file upload. onCreate reads the intent extras, and the fromActivity code picks the path: fill
 * the form from a passed CustomerVisitDetail (60, 62), load it from the server through
 * getCustomerVisit and onResponse (21, 123), or start a blank form. Photos live in upLoadFiles as
 * ImageSet entries flagged local or remote. The thumbnail row is rebuilt from that list, and each
 * view's tag is its path, which click handlers map back to a list index. The first location fix
 * sets curll and starts reverse geocoding, and addCustomerVisit refuses to submit until curll is
 * set.
 */
package com.oa.controller.act.customervisit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.customer.CustomerListActivity;
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.http.FileUploadAsyncTask;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CustomerVisitDetail;
import com.oa.model.data.vo.digest.ImageSet;
import com.oa.multiselectpic.ImageBucketActivity;
import com.oa.utils.BitmapUtil;
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.oa.view.FlowLayout;
import com.qx.oa.Constants;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerVisitAddActivity extends BaseActivity implements FileUploadAsyncTask.FileUpLoadListener {
    /**
     * Handles the add-photo tile. With three photos already held it only shows a toast. Otherwise
     * it offers the camera (request 1000) or the album picker (request 32), and both results
     * arrive in onActivityResult.
     */
    View.OnClickListener AddAccessoryOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The count is read when the tile is tapped and captured as final, so the dialog
            // callback passes the picker the number held at that moment.
            final int photoCount = upLoadFiles.size();
            if (photoCount >= 3) {
                Toast.makeText(CustomerVisitAddActivity.this, "最多选择3张照片", Toast.LENGTH_SHORT).show();
            } else {
                String[] items = new String[]{"拍照", "相册"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("照片")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 1 is the second item, the album; any other index takes the
                                // camera branch.
                                if (which == 1)// 相册选取
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("selectedTotal", photoCount);
                                    // The picker receives both the number of photos already held
                                    // and the limit of 3, and the limit is also enforced here by
                                    // the photoCount check.
                                    bundle.putInt("totalCount", 3);
                                    Intent intent = new Intent(CustomerVisitAddActivity.this, ImageBucketActivity.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 32);
                                } else {
                                    //指定调用相机拍照后照片的储存路径
                                    Calendar c1 = Calendar.getInstance();
                                    c1.setTime(new Date());
                                    // Each date field is written as a plain decimal with no
                                    // padding or separator. Calendar.MONTH is zero-based, hence
                                    // the +1, and Calendar.HOUR is the 12-hour value 0 to 11.
                                    FileName = String.format("%d%d%d%d%d%d", c1.get(Calendar.YEAR),
                                            c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DAY_OF_MONTH),
                                            c1.get(Calendar.HOUR), c1.get(Calendar.MINUTE), c1.get(Calendar.SECOND));
                                    FileName = FileName + ".jpg";
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The name is kept in the FileName field because
                                    // onActivityResult case 1000 rebuilds this same path from it,
                                    // and onSaveInstanceState keeps it if the activity is
                                    // recreated while the camera is in front.
                                    Uri imageUri = Uri.fromFile(new File(Constants.url.localPath + "temp/", FileName));
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(intent, 1000);
                                }
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    };
    private int deviceWidth_px = 0;                // 屏幕宽度 px
    private int deviceWidth_dp = 0;                // 屏幕宽度 dp
    /**
     * One third of the usable row width. onCreate computes it after subtracting 14 dp, and
     * imgWidth_dp is 6 dp less to leave a margin around each picture.
     */
    private int layoutWidth_dp = 0;                // layout 宽度 dp 3分
    private int imgWidth_dp = 0;                // image 宽度 dp
    private InputMethodManager manager;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocClient;
    /**
     * Null until the first location fix. addCustomerVisit checks it, and it supplies the longitude
     * and latitude that are sent.
     */
    private LatLng curll = null;
    /**
     * Lets the centering, the reverse geocoding and the stopping of the location client happen on
     * the first fix only.
     */
    private boolean isFirstLoc = true;
    private GeoCoder geoCoder;
    /**
     * Address text from the reverse-geocode callback, sent as the geoCoder parameter. It stays
     * empty if no result has arrived before the submit.
     */
    private String reverseGeoCode = "";

    /**
     * Handles a tap on a photo thumbnail. It finds the photo's entry in upLoadFiles through the
     * view's path tag, then offers to open it in the pager viewer or to delete it.
     */
    View.OnClickListener OnImageViewClick = new View.OnClickListener() {
        String[] items = new String[]{"查看源文件", "删除"};
        private String delfilename;

        @Override
        public void onClick(final View v) {
            // getIndexDelete returns -1 when no entry's path equals the tag. The thumbnails built
            // by refreshFileList and fillView carry exactly their entry's path.
            final int index = getIndexDelete((String) v.getTag());
            String tempname = upLoadFiles.get(index).getPath();
            // The title is the text after the last '/'. With no '/' in the path, lastIndexOf gives
            // -1, so the whole path is used.
            final String filename = tempname.substring(tempname.lastIndexOf("/") + 1, tempname.length());
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(filename)
                    .setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (which == 1)// 删除
                            {
                                delfilename = upLoadFiles.get(index).getPath().substring(upLoadFiles.get(index).getPath().lastIndexOf("/") + 1, upLoadFiles.get(index).getPath().length());
                                //如果类型原文件类型
                                if (!upLoadFiles.get(index).getIsLocal()) {
                                    // Builds a comma-separated list. Deleting remote a.jpg and
                                    // then b.jpg gives "a.jpg,b.jpg", which updateCustomerVisit
                                    // sends as param.str1.
                                    if (!delPhotos.equals("")) {
                                        delPhotos += ",";
                                    }
                                    delPhotos += delfilename;
                                }
                                // The entry is removed before refreshFileList rebuilds the whole
                                // row, so the add tile comes back once fewer than three photos
                                // remain.
                                upLoadFiles.remove(index);
                                ll_photolist.removeView(v);
                                refreshFileList();
                            } else {
                                Intent intent = new Intent(CustomerVisitAddActivity.this, ImagePagerActivity.class);
                                // The viewer receives the whole list plus the tapped index, so it
                                // can page through every photo.
                                intent.putExtra("image_urls", upLoadFiles);
                                intent.putExtra("image_index", index);
                                startActivity(intent);
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    private LinearLayout ll_photolist;
    // 拍照
    private String FileName = "";
    /**
     * The single record of the form's photos. true marks a local file path; false marks a path
     * relative to the server's base address, as filled in by fillView.
     */
    private ArrayList<ImageSet> upLoadFiles = new ArrayList<ImageSet>();
    /**
     * Rebuilt on each submit from the local entries only. It is passed to FileUploadAsyncTask as
     * the files to send.
     */
    private List<String> photolist = null;
    /**
     * Comma-separated names of remote photos the user deleted in this session. Only
     * updateCustomerVisit sends it.
     */
    private String delPhotos = "";
    private TextView tv_reverseGeoCode;
    private TextView tv_summary;
    private TextView tv_time;
    /**
     * Used only by getCustomerVisit to fetch an existing visit when fromActivity is 21 or 123.
     */
    private int customerVisitId = 0;
    /**
     * Must be greater than 0 before the navigation submit proceeds. It is set from the extras,
     * from fillView's customer, or from the customer picker result.
     */
    private int customerId = 0;
    private String customerName = "";
    /**
     * Defaults to 61, which falls into the blank new-visit branch of onCreate when no extras are
     * given.
     */
    private int fromActivity = 61;
    private CustomerVisitDetail customerVisitDetail = null;
    /**
     * Reported back to the caller as the "isDraft" extra after a successful upload. The draft
     * button sets it to true and the navigation submit sets it to false.
     */
    private boolean isDraft = true;


    View.OnClickListener ChooseCustomerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once fillView tags the customer row "edit", the customer can no longer be changed.
            // A view without a tag counts as not locked.
            if (!"edit".equals(v.getTag())) {
                // Request 120 opens the customer list, and onActivityResult case 120 reads back
                // customerId and customerName.
                Intent intent = new Intent(CustomerVisitAddActivity.this, CustomerListActivity.class);
                intent.putExtra("fromActivity", 61);
                startActivityForResult(intent, 120);
            }
        }
    };

    /**
     * The draft row's tag selects the action. fillView sets "deldraft" for drafts opened from a
     * list; "savedraft" uploads as a new visit with refOrder 1, and other tag values do nothing.
     */
    View.OnClickListener DraftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getTag().toString()) {
                case "savedraft":
                    isDraft = true;
                    addCustomerVisit(1);
                    break;
                case "deldraft":
                    delCustomerVisit();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file name so a camera result that arrives after the activity was
        // recreated still finds the photo.
        if(savedInstanceState != null)
            FileName = savedInstanceState.getString("FileName", "");
        setContentView(R.layout.activity_customer_visit);
        deviceWidth_px = DensityUtil.getScreenWidth(context);
        deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
        // Example: a screen 360 dp wide gives (360 - 14) / 3 = 115 dp per tile and 109 dp per
        // image, with integer division dropping any remainder.
        layoutWidth_dp = (deviceWidth_dp - 14) / 3;
        imgWidth_dp = layoutWidth_dp - 6;
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard from opening when the screen appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without fromActivity turns
            // the default 61 into 0, which still takes the new-visit branch.
            customerId = bundle.getInt("customerId");
            customerName = bundle.getString("customerName") == null ? "" : bundle.getString("customerName");
            customerVisitId = bundle.getInt("customerVisitId");
            customerVisitDetail = (CustomerVisitDetail) bundle.get("customerVisitDetail");
            fromActivity = bundle.getInt("fromActivity");
        }

        init();
        initBaiDu();
        ((TextView) findViewById(R.id.tv_customervisit_add_customer_content)).setText(customerName);

        // 60 and 62 fill the form from the passed detail; 21 and 123 fetch the detail by
        // customerVisitId first; any other value starts a blank visit stamped with the current
        // time. Inside fillView, 60 and 21 get draft mode and the other codes get locked edit
        // mode.
        if (fromActivity == 60) {
            fillView();
        } else if (fromActivity == 62) {
            fillView();
        } else if (fromActivity == 21 || fromActivity == 123) {
            getCustomerVisit();
        } else {
            // 新增
            Date date = new Date(System.currentTimeMillis());
            tv_time.setText(Util.DateUtil.formatCurDate(date));
            initPhotoBtn();
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and read back in onCreate.
        outState.putString("FileName", FileName);
    }

    @Override
    protected void initNavigatiobar() {
        ((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("客户拜访");
        findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("完成");
    }

    @Override
    protected void bindView() {
        tv_time = (TextView) findViewById(R.id.tv_customervisit_add_time);
        tv_reverseGeoCode = (TextView) findViewById(R.id.tv_customervisit_add_address);
        tv_summary = (TextView) findViewById(R.id.tv_customervisit_add_summary);
        ll_photolist = (LinearLayout) findViewById(R.id.ll_customervisit_add_photolist);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_customervisit_add_savedraft).setOnClickListener(DraftClick);
        // The customer row's tag decides whether the picker opens; fillView sets it to "edit" to
        // lock the customer.
        findViewById(R.id.rl_customervisit_add_customer).setOnClickListener(ChooseCustomerClick);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> filelist = null;
        switch (requestCode) {
            // The album picker returns its paths in "files". Paths already in upLoadFiles are
            // skipped, so picking the same image twice adds it once.
            case 32:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    filelist = bundle.getStringArrayList("files");
                    for (String str : filelist) {
                        if (fileIsExists(str) == false)
                            upLoadFiles.add(new ImageSet(true, str));
                    }

                    refreshFileList();
                }
                break;
            case 120:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        customerId = bundle.getInt("customerId");
                        // This local variable shadows the field, so only the label changes and the
                        // customerName field keeps the value from the extras.
                        String customerName = bundle.getString("customerName");
                        ((TextView) findViewById(R.id.tv_customervisit_add_customer_content)).setText(customerName);
                    }
                }
                break;
            // The camera returns no path in data, so the path is rebuilt from FileName. The image
            // is decoded with the options from getBitmapOption(2) and written back to the same
            // file before it is listed as a local photo.
            case 1000:
                if (resultCode == RESULT_OK) {
                    String fileName = Constants.url.localPath + "temp/" + FileName;
                    Bitmap bt = BitmapFactory.decodeFile(fileName, BitmapUtil.getBitmapOption(2));
                    BitmapUtil.compressBmpToFile(bt, new File(fileName));
                    upLoadFiles.add(new ImageSet(true, fileName));
                    refreshFileList();

                }
                break;
        }
    }

    @Override
    public void OnClickNavigationBtn(View v) {
        super.OnClickNavigationBtn(v);
        switch (v.getId()) {
            case R.id.framelayout_navigatiobar_submit:
                // Checks run in order: a non-blank summary first, then a chosen customer. Only
                // when both pass is the visit sent, with refOrder 0.
                if (tv_summary.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入拜访总结", Toast.LENGTH_SHORT).show();
                } else if (customerId <= 0) {
                    Toast.makeText(getApplicationContext(), "请选择拜访的客户", Toast.LENGTH_SHORT).show();
                } else {
                    // A present detail means the visit exists on the server, so it is updated by
                    // id; otherwise a new visit is added, which also requires a location fix.
                    if (customerVisitDetail != null) {
                        isDraft = false;
                        updateCustomerVisit(0);
                    } else {
                        isDraft = false;
                        addCustomerVisit(0);
                    }

                }
                break;
        }
    }

    /**
     * Does nothing when customerVisitDetail is null. It can run from onCreate with a passed
     * detail, or later from onResponse once the server detail arrives.
     */
    private void fillView() {
        if (customerVisitDetail != null) {
            // Existing visits show the stored creation time and stored address on one line, and
            // the live-address view is hidden so the current location is not shown.
            tv_time.setText(Util.DateUtil.formatCurDate(customerVisitDetail.getCreateTime()) + " " + customerVisitDetail.getGeoCoder());
            tv_reverseGeoCode.setVisibility(View.GONE);
            if ("".equals(customerVisitDetail.getSummaryText()) || customerVisitDetail.getSummaryText() == null) {
                tv_summary.setText("");
            } else {
                tv_summary.setText(customerVisitDetail.getSummaryText());
            }
            if (customerVisitDetail.getCustomer() != null) {
                customerId = customerVisitDetail.getCustomer().getId();
                ((TextView) findViewById(R.id.tv_customervisit_add_customer_content)).setText(customerVisitDetail.getCustomer().getName());
            }
            // Replaces any previous list. Every photo of an existing visit starts as a remote
            // entry holding the server-relative path.
            upLoadFiles = new ArrayList<ImageSet>();

            FlowLayout.LayoutParams params_img = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, layoutWidth_dp),
                    DensityUtil.dip2px(context, layoutWidth_dp));

            for (int i = 0; i < customerVisitDetail.getPicUrlList().size(); i++) {
                upLoadFiles.add(new ImageSet(false, customerVisitDetail.getPicUrlList().get(i)));
                String realPath = "http://api.demo.example/oaPlat/" + customerVisitDetail.getPicUrlList().get(i);
                View view = getLayoutInflater().inflate(R.layout.common_image_item, null);
                // The tag is the same relative path stored in the ImageSet, which is what
                // getIndexDelete compares against.
                view.setTag(customerVisitDetail.getPicUrlList().get(i));
                view.setLayoutParams(params_img);
                ll_photolist.addView(view);
                view.setOnClickListener(OnImageViewClick);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
                Picasso.with(context).load(realPath).resize(DensityUtil.dip2px(context, imgWidth_dp),
                        DensityUtil.dip2px(context, imgWidth_dp)).centerCrop().into(iv_icon);
            }

            // The add tile is appended after the thumbnails only while fewer than three photos
            // exist.
            if (customerVisitDetail.getPicUrlList().size() < 3) {
                initPhotoBtn();
            }
            // Codes other than 60 and 21 mean editing a submitted visit. The draft row and tip are
            // hidden, the customer row is locked with the "edit" tag, and its arrow is made
            // invisible.
            if (fromActivity != 60 && fromActivity != 21) {// 编辑
                findViewById(R.id.tv_customervisit_add_tip).setVisibility(View.GONE);
                findViewById(R.id.rl_customervisit_add_savedraft).setVisibility(View.GONE);
                findViewById(R.id.view_customervisit_add_two).setVisibility(View.GONE);
                findViewById(R.id.rl_customervisit_add_customer).setTag("edit");
                findViewById(R.id.img_customervisit_add_customer).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) findViewById(R.id.tv_customervisit_add_savedraft)).setText("删除草稿");
                ((TextView) findViewById(R.id.tv_customervisit_add_savedraft)).setTextColor(getResources().getColor(R.color.red));
                findViewById(R.id.rl_customervisit_add_savedraft).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_customervisit_add_savedraft).setTag("deldraft");
                findViewById(R.id.tv_customervisit_add_tip).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exact string comparison against each stored path; it returns true at the first match.
     */
    private boolean fileIsExists(String file) {
        for (ImageSet f : upLoadFiles) {
            if (file.equals(f.getPath())) {
                return true;
            }
        }

        return false;
    }


    private boolean ViewIsExists(String tag) {
        // findViewWithTag also matches the row itself or deeper descendants, not only direct
        // children.
        View view = ll_photolist.findViewWithTag(tag);
        return view != null;
    }

    /**
     * Returns the index of the first entry whose path equals the tag, or -1 when none does.
     */
    private int getIndexDelete(String tag) {
        int i = 0;
        for (i = 0; i < upLoadFiles.size(); i++) {
            if (upLoadFiles.get(i).getPath().equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds the whole thumbnail row from upLoadFiles, including the add tile, so the row always
     * mirrors the list after any change. Any exception is printed and the row is left as far as it
     * got.
     */
    public void refreshFileList() {
        try {
            ll_photolist.removeAllViews();
            FlowLayout.LayoutParams params_img = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, layoutWidth_dp),
                    DensityUtil.dip2px(context, layoutWidth_dp));
            for (int i = 0; i < upLoadFiles.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.common_image_item, null);

                view.setTag(upLoadFiles.get(i).getPath());
                view.setLayoutParams(params_img);
                view.setOnClickListener(OnImageViewClick);
                ll_photolist.addView(view);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
                // Local entries load from the file system; remote ones load from the server base
                // address joined with the stored relative path. Both are center-cropped to the
                // square image size.
                if (upLoadFiles.get(i).getIsLocal()) {
                    Picasso.with(context).load(new File(upLoadFiles.get(i).getPath())).resize(DensityUtil.dip2px(context, imgWidth_dp),
                            DensityUtil.dip2px(context, imgWidth_dp)).centerCrop().into(iv_icon);
                } else {
                    Picasso.with(context).load("http://api.demo.example/oaPlat/" + upLoadFiles.get(i).getPath()).resize(DensityUtil.dip2px(context, imgWidth_dp),
                            DensityUtil.dip2px(context, imgWidth_dp)).centerCrop().into(iv_icon);
                }
            }

            // At three or more photos no add tile is shown; below that, initPhotoBtn appends one
            // after the thumbnails.
            if (upLoadFiles.size() >= 3) {

                View view = ll_photolist.findViewWithTag("addbtn");
                ll_photolist.removeView(view);
            } else {
                /* 重新加载 添加图片控件 */
                initPhotoBtn();
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the add tile at the current child count, that is, after every existing thumbnail.
     * Its "addbtn" tag is how refreshFileList finds it.
     */
    private void initPhotoBtn() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int tagIndex = ll_photolist.getChildCount();
        View view_add = inflater.inflate(R.layout.common_image_item, null);
        view_add.setTag("addbtn");
        view_add.setOnClickListener(AddAccessoryOnClick);
        ll_photolist.addView(view_add, tagIndex);

        ImageView iv_icon = (ImageView) view_add.findViewById(R.id.img_common_image);
        iv_icon.setImageResource(R.drawable.icon_customer_add);

    }

    private void initBaiDu() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // The client is built on the application context and reports to myListener, which stops
        // the client after the first fix.
        mLocClient = new LocationClient(getApplication());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Requests bd09ll coordinates, matching the coordinate type the map uses, with a 1000 ms
        // scan interval until the first fix stops the client.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.requestLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates before the map view is destroyed.
        mLocClient.stop();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new GeoCoder is created on every start and destroyed in onStop, so reverse geocoding
        // uses the instance of the current visible period.
        geoCoder = GeoCoder.newInstance();
    }

    @Override
    protected void onStop() {
        super.onStop();
        geoCoder.destroy();
    }

    /**
     * The int parameter shadows the isDraft field and becomes refOrder: 1 for a draft, 0 for a
     * completed visit. Without a location fix it only shows a toast and sends nothing.
     */
    private void addCustomerVisit(int isDraft) {
        if (curll == null) {
            Toast.makeText(getApplicationContext(), "正在定位，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only local photos are uploaded as files.
        photolist = new ArrayList<String>();
        for (int i = 0; i < upLoadFiles.size(); i++) {
            if (upLoadFiles.get(i).getIsLocal()) {
                photolist.add(upLoadFiles.get(i).getPath());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("param.customerVisit.summaryText", tv_summary.getText().toString());
        params.put("param.customerVisit.summaryVoice", "");
        params.put("param.customerVisit.longitude", curll.longitude + "");
        params.put("param.customerVisit.latitude", curll.latitude + "");
        params.put("param.customerVisit.geoCoder", reverseGeoCode);
        params.put("param.customerVisit.customerId", customerId + "");
        params.put("param.refOrder", isDraft + "");
        FileUploadAsyncTask task = new FileUploadAsyncTask(this, params,
                "http://api.demo.example/oaPlat/phone/addCustomerVisit", this);
        task.execute(photolist);
    }

    /**
     * Unlike addCustomerVisit, it sends no location and does not wait for a fix. It identifies the
     * visit by id and passes the remote photos to delete in param.str1.
     */
    private void updateCustomerVisit(int isDraft) {
        photolist = new ArrayList<String>();
        for (int i = 0; i < upLoadFiles.size(); i++) {
            if (upLoadFiles.get(i).getIsLocal()) {
                photolist.add(upLoadFiles.get(i).getPath());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("param.customerVisit.id", customerVisitDetail.getId() + "");
        params.put("param.customerVisit.summaryText", tv_summary.getText().toString());
        params.put("param.customerVisit.summaryVoice", "");
        params.put("param.customerVisit.customerId", customerId + "");
        params.put("param.refOrder", isDraft + "");
        params.put("param.str1", delPhotos);
        FileUploadAsyncTask task = new FileUploadAsyncTask(this, params,
                "http://api.demo.example/oaPlat/phone/updateCustomerVisit", this);
        task.execute(photolist);
    }

    private void delCustomerVisit() {
        Map<String, String> params = new HashMap<>();
        params.put("param.refId", customerVisitDetail.getId() + "");
        // Service id 120 comes back in onResponse case 120, which closes the screen with
        // RESULT_OK.
        callService(120, params);
    }

    private void getCustomerVisit() {
        Map<String, String> params = new HashMap<>();
        params.put("param.refId", customerVisitId + "");
        // Service id 121 comes back in onResponse case 121, which stores the returned detail and
        // fills the form.
        callService(121, params);
    }


    /**
     * A non-zero code shows the server's message and keeps the form open. Code 0 returns the
     * launching intent, with isDraft added, as RESULT_OK and finishes.
     */
    @Override
    public void OnFileUploadFinish(ExecuteResult response) {
        if (response.getCode() != 0) {
            Toast.makeText(this, response.getDesc(), Toast.LENGTH_SHORT).show();
        } else {
            hideKeyboard();
            Intent intent = this.getIntent();
            intent.putExtra("isDraft", isDraft);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onResponse(int requestId, final ExecuteResult response) {
        if (response.getCode() != 0) {
            Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
        } else {
            switch (requestId) {
                case 120:
                    hideKeyboard();
                    Intent intent = this.getIntent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 121:
                    // The response data is cast to CustomerVisitDetail, and fillView then chooses
                    // draft or edit mode from fromActivity.
                    customerVisitDetail = (CustomerVisitDetail) response.getData();
                    fillView();
                    break;
            }
        }
    }

    private void hideKeyboard() {
        // The keyboard is hidden only when some view holds focus, since the window token comes
        // from the focused view.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Receives fixes from the location client. It updates the map's location marker on each fix
     * and does the one-time work on the first.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            try {
                System.out.println("onReceiveLocation" + location);
                // Fixes that arrive with no location or no map view are ignored.
                if (location == null || mMapView == null)
                    return;
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                    // curll is set only here, so submitting with addCustomerVisit becomes possible
                    // only after this first fix.
                    curll = ll;
                    geoCoder.setOnGetGeoCodeResultListener(reverseGeoCodeListener);
                    // The listener is set before the request, so the address arrives in
                    // reverseGeoCodeListener.
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
                    // Stopping the client ends further fixes, so the recorded location is the
                    // first fix only.
                    mLocClient.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Only reverse geocoding is requested, so only onGetReverseGeoCodeResult does any work. It
     * stores the address for the submit and shows it on screen.
     */
    OnGetGeoCoderResultListener reverseGeoCodeListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            reverseGeoCode = result.getAddress();
            tv_reverseGeoCode.setText(reverseGeoCode);
        }
    };
}
