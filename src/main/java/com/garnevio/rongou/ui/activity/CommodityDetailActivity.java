/*
 * Loads one product by spuId with the stored token, then fills the banner, attributes, brand,
 * store, detail-image and favourite sections from the single answer kept in mDetail. The favourite
 * and spec buttons return early until that answer arrives. A successful load also posts a
 * footprint record in the background. The favourite button switches between the add and delete
 * calls. The two bottom buttons open one shared spec dialog, whose mode decides whether the
 * confirmed sku and quantity go to the cart request or to CommitOrderActivity as a BuyBean.
 */
package com.garnevio.rongou.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.AddCartBean;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.BuyBean;
import com.garnevio.rongou.bean.ProductDetailBean;
import com.garnevio.rongou.ui.adapter.CommodityDetailAdapter;
import com.garnevio.rongou.ui.adapter.SelectSizeAdapter;
import com.garnevio.rongou.ui.commodityholder.CommodityAttributeViewHolder;
import com.garnevio.rongou.ui.commodityholder.CommodityBannerViewHolder;
import com.garnevio.rongou.ui.commodityholder.CommodityImageViewHolder;
import com.garnevio.rongou.ui.commodityholder.CommodityShopsViewHolder;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product page for the spu id under "baseId". The sections are the commodityholder layouts stacked in
 * one scroll view; the spec dialog picks one label per spec group, and the sku whose specParam holds
 * every picked label is the one added to the cart or bought.
 */
public class CommodityDetailActivity extends BaseActivity {

    private ImageView ivBack, storeLogo;
    private TextView storeName, collectBtn, addCartBtn, buyNowBtn;
    private LinearLayout contentView, storeView, goStore;
    private View shopsView;
    private RecyclerView storeRv;

    private CommodityBannerViewHolder bannerHolder;
    private CommodityAttributeViewHolder attributeHolder;
    private CommodityShopsViewHolder shopsHolder;
    private CommodityImageViewHolder imageHolder;
    private CommodityDetailAdapter detailAdapter;

    /**
     * Read from the "baseId" extra and used only for the detail request; later calls use
     * mDetail.getId() instead.
     */
    private String spuId;
    /**
     * Null until productDetail answers 200; the click handlers check it so that taps before the
     * load are ignored.
     */
    private ProductDetailBean.ResultDTO mDetail;
    /**
     * 1 while the product is in the user's collection.
     */
    private int collectionType;

    //规格弹窗
    private Dialog sizeDialog;
    private ImageView sizeImage;
    private TextView sizePrice, sizeStock, sizeNum;
    /**
     * The label picked in each spec group, null until picked.
     */
    private String[] mPicked;
    /**
     * The sku that matches every pick, or null while a group is unpicked or no sku has that
     * combination; only findSku sets it.
     */
    private ProductDetailBean.ResultDTO.SkuVoListDTO mSku;
    /**
     * Quantity in the dialog: it starts at 1, never goes below 1, and is kept between openings.
     */
    private int mNum = 1;
    /**
     * 1 adds to the cart, 2 buys now.
     */
    private int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);

        spuId = getIntent().getStringExtra("baseId");

        // initView binds the holders and the adapter before initData starts the request whose
        // answer is bound into them.
        initView();

        initData();

        onClickView();
    }

    private void initView() {
        ivBack = findViewById(R.id.detail_iv_back);
        contentView = findViewById(R.id.detail_content);
        collectBtn = findViewById(R.id.detail_collect);
        addCartBtn = findViewById(R.id.detail_add_cart);
        buyNowBtn = findViewById(R.id.detail_buy_now);
        storeView = findViewById(R.id.detail_store_view);
        goStore = findViewById(R.id.detail_go_store);
        storeLogo = findViewById(R.id.detail_store_logo);
        storeName = findViewById(R.id.detail_store_name);
        storeRv = findViewById(R.id.detail_store_rv);
        shopsView = findViewById(R.id.detail_shops);

        // Each holder wraps one section of this layout; setData binds all of them once the product
        // arrives.
        bannerHolder = new CommodityBannerViewHolder(findViewById(R.id.detail_banner));
        attributeHolder = new CommodityAttributeViewHolder(findViewById(R.id.commodity_specs_view));
        shopsHolder = new CommodityShopsViewHolder(shopsView);
        imageHolder = new CommodityImageViewHolder(findViewById(R.id.detail_image));

        // The store's product row scrolls sideways.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        storeRv.setLayoutManager(manager);
        detailAdapter = new CommodityDetailAdapter();
        detailAdapter.setContext(this);
        storeRv.setAdapter(detailAdapter);
    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> finish());
        collectBtn.setOnClickListener(v -> {
            // Ignored until the detail has loaded, because both calls need ids from mDetail.
            if (mDetail == null) {
                return;
            }
            // The current collectionType picks the call: 1 sends collectionDel, and any other
            // value sends collectionAdd.
            if (collectionType == 1) {
                delCollect();
            } else {
                addCollect();
            }
        });
        // 1 and 2 are the mMode values that the confirm button reads.
        addCartBtn.setOnClickListener(v -> showSizeDialog(1));
        buyNowBtn.setOnClickListener(v -> showSizeDialog(2));
    }

    //商品详情
    private void initData() {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().productDetail(token, spuId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductDetailBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull ProductDetailBean bean) {
                        dismissLoading();
                        if (bean.getCode() == 200) {
                            mDetail = bean.getResult();
                            // mDetail is set first because setData and addFootprint both read it.
                            setData();
                            addFootprint();
                        } else {
                            new ToastUtil().showShortToastCenter(CommodityDetailActivity.this, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void setData() {
        // The content is made visible only here, after a 200 answer.
        contentView.setVisibility(View.VISIBLE);
        bannerHolder.bindBanner(this, mDetail, mDetail.getId());
        attributeHolder.bindAttributes(this, mDetail);

        // A product without brand details hides the brand section instead of binding null.
        if (mDetail.getBrandDetails() == null) {
            shopsView.setVisibility(View.GONE);
        } else {
            shopsHolder.bindShops(this, mDetail.getBrandDetails());
        }

        ProductDetailBean.ResultDTO.StoreVoDTO store = mDetail.getStoreVo();
        // Without a store block there is no store row and no store-button listener.
        if (store == null) {
            storeView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(store.getStoreLogo()).into(storeLogo);
            storeName.setText(store.getStoreName());
            detailAdapter.setList(store.getList());
            // The listener captures this answer's store, so the button opens that store by its
            // storeId.
            goStore.setOnClickListener(v -> {
                Intent intent = new Intent(this, StoreTemplateOneActivity.class);
                intent.putExtra("storeId", store.getStoreId());
                startActivity(intent);
            });
        }

        // detailImg is comma-separated like productBanner; empty entries are skipped.
        List<String> images = new ArrayList<>();
        // detailImg must not be null here; for example, "a,,b" gives a and b, and an empty string
        // gives no images at all, since its single empty entry is skipped.
        for (String url : mDetail.getDetailImg().split(",")) {
            if (!url.isEmpty()) {
                images.add(url);
            }
        }
        imageHolder.bindImages(this, images, mDetail.getBuyInstruct());

        // The server's favourite flag sets the first state; after that only collectObserver
        // changes it.
        collectionType = mDetail.getCollectionType();
        showCollect();
    }

    private void showCollect() {
        // Only 1 shows the collected text and colour; any other value shows the plain state.
        if (collectionType == 1) {
            collectBtn.setText(R.string.detail_collected);
            collectBtn.setTextColor(Color.parseColor("#875DE8"));
        } else {
            collectBtn.setText(R.string.detail_collect);
            collectBtn.setTextColor(Color.parseColor("#666666"));
        }
    }

    //足迹
    private void addFootprint() {
        // The footprint call ignores every outcome and shows no loading view, so the page never
        // waits for it.
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        map.put("spuId", mDetail.getId());
        RetrofitClient.getInstance().apiService().FootprintAdd(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull BaseBean bean) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //添加收藏
    private void addCollect() {
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        // The company and spu ids identify the item; replyType and type are both sent as the
        // string "0".
        map.put("company", mDetail.getCompanyId());
        map.put("replyType", "0");
        map.put("spuId", mDetail.getId());
        map.put("type", "0");
        // collectObserver(1) switches the button to the collected state when the server answers
        // 200.
        RetrofitClient.getInstance().apiService().collectionAdd(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collectObserver(1));
    }

    //取消收藏
    private void delCollect() {
        String token = MMKVUtil.getMmkv().decodeString("token");
        // collectObserver(0) switches the button back to the plain state when the server answers
        // 200.
        RetrofitClient.getInstance().apiService().collectionDel(token, mDetail.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collectObserver(0));
    }

    /**
     * On 200 the favourite shows newType; otherwise the server's message is shown.
     */
    private Observer<BaseBean> collectObserver(int newType) {
        return new Observer<BaseBean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull BaseBean bean) {
                // Only a 200 changes the shown state, so after a failure the button is unchanged
                // and the next tap repeats the same call.
                if (bean.getCode() == 200) {
                    collectionType = newType;
                    showCollect();
                } else {
                    new ToastUtil().showShortToastCenter(CommodityDetailActivity.this, bean.getMessage());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * The dialog is built once, so the picked labels and the quantity stay when it is opened again.
     */
    private void showSizeDialog(int mode) {
        // The dialog is built from mDetail's spec and sku lists, so it cannot open before the
        // detail loads.
        if (mDetail == null) {
            return;
        }
        // The mode is stored on every opening, so one dialog serves both buttons and confirm reads
        // whichever button opened it last.
        mMode = mode;
        if (sizeDialog == null) {
            // Built on the first opening only, from the mDetail that exists at that moment.
            initSizeDialog();
        }
        sizeDialog.show();
    }

    private void initSizeDialog() {
        sizeDialog = new Dialog(this, R.style.DialogTheme);
        View inflate = View.inflate(this, R.layout.pop_window_select_size_dialog, null);
        sizeDialog.setContentView(inflate);
        Window window = sizeDialog.getWindow();
        // The dialog sits at the bottom, full width and only as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        sizeImage = inflate.findViewById(R.id.size_image);
        sizePrice = inflate.findViewById(R.id.size_price);
        sizeStock = inflate.findViewById(R.id.size_stock);
        sizeNum = inflate.findViewById(R.id.size_num);
        LinearLayout specView = inflate.findViewById(R.id.size_spec_view);

        // One row of labels per spec group; a tap stores the label and moves the highlight.
        List<ProductDetailBean.ResultDTO.SpecVoListDTO> specs = mDetail.getSpecVoList();
        // One slot per group, all starting null, so no sku matches until every group has a pick.
        mPicked = new String[specs.size()];
        for (int i = 0; i < specs.size(); i++) {
            // A per-loop copy of i for the listener below, so that each group's adapter writes
            // only to its own slot.
            int group = i;
            View item = getLayoutInflater().inflate(R.layout.item_detail_spec_group, specView, false);
            TextView name = item.findViewById(R.id.spec_group_name);
            name.setText(specs.get(i).getSpecName());
            RecyclerView rv = item.findViewById(R.id.spec_group_rv);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(manager);
            SelectSizeAdapter sizeAdapter = new SelectSizeAdapter();
            sizeAdapter.setContext(this);
            sizeAdapter.setOneInterface(new SelectSizeAdapter.SelectOneInterface() {
                @Override
                public void onClick(String size) {
                    // findSku reads mPicked, so it sees only labels that this callback has already
                    // stored.
                    mPicked[group] = size;
                }

                @Override
                public void mPosition(int position) {
                    // The highlight moves to the tapped item, then the sku is looked up again with
                    // the current picks.
                    sizeAdapter.setIdStatus(position);
                    findSku();
                }
            });
            rv.setAdapter(sizeAdapter);
            sizeAdapter.setmList(specs.get(i).getItem());
            specView.addView(item);
        }
        // The first lookup runs before any pick: with spec groups it shows the product price, the
        // product image and the prompt; with none it shows the first sku.
        findSku();

        inflate.findViewById(R.id.size_close).setOnClickListener(v -> sizeDialog.dismiss());
        inflate.findViewById(R.id.size_num_minus).setOnClickListener(v -> {
            // Minus stops at 1.
            if (mNum > 1) {
                mNum--;
                sizeNum.setText(mNum + "");
            }
        });
        inflate.findViewById(R.id.size_num_add).setOnClickListener(v -> {
            // With no sku chosen there is no stock limit; with one of stock 3, the count goes 1,
            // 2, 3 and a fourth tap only shows the stock toast.
            if (mSku != null && mNum >= mSku.getStock()) {
                new ToastUtil().showShortToastCenter(this, "库存不足");
            } else {
                mNum++;
                sizeNum.setText(mNum + "");
            }
        });
        inflate.findViewById(R.id.size_confirm).setOnClickListener(v -> {
            // Confirm checks again, because the count can be raised before a sku with less stock
            // is picked; for example, count 5 and then a sku with stock 2 is refused here.
            if (mSku == null) {
                new ToastUtil().showShortToastCenter(this, "请选择规格");
            } else if (mNum > mSku.getStock()) {
                new ToastUtil().showShortToastCenter(this, "库存不足");
            } else {
                // The dialog closes only on a valid choice and keeps the picks and the count for
                // the next opening.
                sizeDialog.dismiss();
                if (mMode == 1) {
                    addCart();
                } else {
                    buyNow();
                }
            }
        });
    }

    /**
     * The sku is the first whose specParam holds every picked label as a quoted JSON string, so "L"
     * does not match "XL". With no spec groups the first sku is taken.
     */
    private void findSku() {
        mSku = null;
        // Order in specParam does not matter, only presence: with picks Red and M, a sku holding
        // both in quotes matches, while one with Red and S fails at the second label.
        for (ProductDetailBean.ResultDTO.SkuVoListDTO sku : mDetail.getSkuVoList()) {
            boolean match = true;
            for (String label : mPicked) {
                // A null slot fails every sku at once, so any unpicked group leaves mSku null.
                if (label == null || !sku.getSpecParam().contains("\"" + label + "\"")) {
                    match = false;
                    break;
                }
            }
            if (match) {
                mSku = sku;
                break;
            }
        }
        // With no match the dialog falls back to the product's own price and image.
        if (mSku == null) {
            sizePrice.setText("￥" + mDetail.getPrice());
            sizeStock.setText("请选择规格");
            Glide.with(this).load(mDetail.getProductImg()).into(sizeImage);
        } else {
            sizePrice.setText("￥" + mSku.getPrice());
            sizeStock.setText("库存：" + mSku.getStock());
            Glide.with(this).load(skuImg()).into(sizeImage);
        }
    }

    private String skuImg() {
        // Falls back to the product image when the sku has none; callers must already have a
        // non-null mSku.
        return mSku.getSkuImg() == null ? mDetail.getProductImg() : mSku.getSkuImg();
    }

    //加入购物车
    private void addCart() {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        // mSku and mNum come from a confirmed dialog, which has already checked both.
        map.put("skuId", mSku.getId());
        map.put("skuNum", mNum);
        map.put("spuId", mDetail.getId());
        RetrofitClient.getInstance().apiService().addCart(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AddCartBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull AddCartBean bean) {
                        dismissLoading();
                        // The dialog is already closed, so the result shows only as a toast and
                        // the page stays open.
                        if (bean.getCode() == 200) {
                            new ToastUtil().showShortToastCenter(CommodityDetailActivity.this, "已加入购物车");
                        } else {
                            new ToastUtil().showShortToastCenter(CommodityDetailActivity.this, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same shape as the cart's buyData, with the one chosen sku; type "0" marks a purchase that does
     * not come from the cart, so the row has no cart id.
     */
    private void buyNow() {
        BuyBean.productList list = new BuyBean.productList();
        list.setCompanyId(mDetail.getCompanyId());
        list.setSkuId(mSku.getId());
        list.setSpuId(mDetail.getId());
        list.setSkuNum(mNum);
        list.setSkuImg(skuImg());
        list.setSkuName(mSku.getSkuName());
        // The sku's price is used, the same one the dialog showed.
        list.setPriceMoney(mSku.getPrice());
        list.setSpecParam(mSku.getSpecParam());
        list.setStock(mSku.getStock());
        list.setCompanyName(mDetail.getCompanyName());
        list.setCompanyPic(mDetail.getCompanyPic());
        list.setSpuImg(mDetail.getProductImg());
        list.setSpuName(mDetail.getProductName());
        list.setCollectionType(collectionType);
        list.setGroupId(mDetail.getGroupId());
        List<BuyBean.productList> product = new ArrayList<>();
        product.add(list);

        BuyBean buyBean = new BuyBean();
        // The address id goes as the string "0"; no address is chosen on this screen.
        buyBean.setAddressId("0");
        buyBean.setType("0");
        buyBean.setProductList(product);
        Intent intent = new Intent(this, CommitOrderActivity.class);
        // Passing the BuyBean as an extra requires it and its product rows to be Serializable or
        // Parcelable.
        intent.putExtra("buyBean", buyBean);
        startActivity(intent);
    }
}
