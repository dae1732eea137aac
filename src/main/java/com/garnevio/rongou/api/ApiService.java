/*
 * Retrofit interface that maps the shop app's backend HTTP endpoints to methods, each returning an
 * RxJava3 Observable of a response bean parsed from the reply. Retrofit builds the implementation,
 * so its instance needs an RxJava3 call adapter and a converter for these bean types. Each request
 * is sent only when the Observable is subscribed. Paths have no leading slash, so they are
 * appended to the base URL's path. Most calls pass the session token in the X-Access-Token header,
 * while the login, registration, code, brand-list and catalogue calls send none. payMethod and
 * payZhiFuBaoMethod post to the same path and differ only in the bean the reply is parsed into.
 */
package com.garnevio.rongou.api;

import com.garnevio.rongou.bean.AddAddressBean;
import com.garnevio.rongou.bean.AddCartBean;
import com.garnevio.rongou.bean.AddressDetailBean;
import com.garnevio.rongou.bean.AddressListBean;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.BindingPhoneBean;
import com.garnevio.rongou.bean.BrandBannerBean;
import com.garnevio.rongou.bean.BrandDetailBean;
import com.garnevio.rongou.bean.BrandListBean;
import com.garnevio.rongou.bean.BrandRecoBean;
import com.garnevio.rongou.bean.ChangePwdBean;
import com.garnevio.rongou.bean.ClassifyItemBean;
import com.garnevio.rongou.bean.CollectionListBean;
import com.garnevio.rongou.bean.CommitOrderBean;
import com.garnevio.rongou.bean.CommodityCouponListBean;
import com.garnevio.rongou.bean.CouponListBean;
import com.garnevio.rongou.bean.CouponMutexBean;
import com.garnevio.rongou.bean.CouponPriceBean;
import com.garnevio.rongou.bean.DialogPayListBean;
import com.garnevio.rongou.bean.FeatureBean;
import com.garnevio.rongou.bean.FootPrintListBean;
import com.garnevio.rongou.bean.ForgetBean;
import com.garnevio.rongou.bean.FreightBean;
import com.garnevio.rongou.bean.FxBean;
import com.garnevio.rongou.bean.FxCommitListBean;
import com.garnevio.rongou.bean.FxDetailBean;
import com.garnevio.rongou.bean.FxIncomeBean;
import com.garnevio.rongou.bean.FxIncomeDetailBean;
import com.garnevio.rongou.bean.FxShareBean;
import com.garnevio.rongou.bean.FxSpreadListBean;
import com.garnevio.rongou.bean.FxUserListBean;
import com.garnevio.rongou.bean.GenerateOrderBean;
import com.garnevio.rongou.bean.GroupListBean;
import com.garnevio.rongou.bean.HomeOneBean;
import com.garnevio.rongou.bean.InfoBean;
import com.garnevio.rongou.bean.LoginBean;
import com.garnevio.rongou.bean.MessageBean;
import com.garnevio.rongou.bean.NewCartListBean;
import com.garnevio.rongou.bean.OrderCouponListBean;
import com.garnevio.rongou.bean.OrderDetailBean;
import com.garnevio.rongou.bean.OrderExpressBean;
import com.garnevio.rongou.bean.OrderListBean;
import com.garnevio.rongou.bean.OrderNumberBean;
import com.garnevio.rongou.bean.ProductDetailBean;
import com.garnevio.rongou.bean.ProvinceAndCityBean;
import com.garnevio.rongou.bean.RegisterBean;
import com.garnevio.rongou.bean.SearchListBean;
import com.garnevio.rongou.bean.StarProductBean;
import com.garnevio.rongou.bean.SystemMessageBean;
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.bean.UploadBean;
import com.garnevio.rongou.bean.UserMessageBean;
import com.garnevio.rongou.bean.WeiXinLoginBean;
import com.garnevio.rongou.bean.WeiXinPayBean;
import com.garnevio.rongou.bean.ZhiFuBaoBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * @description:登录接口
     */
    @POST("api/login")
    Observable<LoginBean> loginUser(@QueryMap Map<String,Object> map);

    /**
     * @description:发送验证码
     */
    @POST("api/sendPhoneCode")
    Observable<MessageBean> sendMessage(@QueryMap Map<String,Object> map);

    /**
     * @description:注册接口
     */
    @POST("api/register")
    Observable<RegisterBean> registerUser( @QueryMap Map<String,Object> map);

    /**
     * @description:弹框订单
     */
    @POST("api/order/combination")
    Observable<DialogPayListBean> combination( @Header("X-Access-Token") String token, @Query("orderId") String orderId);

    /**
     * @description:首页分类选择器接口
     */
    @GET("api/product/group/list")
    Observable<GroupListBean> groupList(@Header("X-Access-Token") String token);

    /**
     * @description:新品尝鲜  人气推荐
     */
    @GET("api/home/product")
    Observable<StarProductBean> product(@QueryMap Map<String,Object> map);

    /**
     * @description:查询商品列表
     */
    @GET("api/product/list")
    Observable<ClassifyItemBean> productList(@QueryMap Map<String,Object> map);

    /**
     * @description:忘记密码
     */
    @POST("api/forgetPwd")
    Observable<ForgetBean> forgetPwd( @QueryMap Map<String,Object> map);


    /**
     * @description:首页推荐
     */
    @GET("api/home/details")
    Observable<HomeOneBean> homePage(@Header("X-Access-Token") String token);


    /**
     * @description:精品推荐
     */
    @GET("api/home/featuredProduct")
    Observable<FeatureBean> featureList(@Query("id") String id);


    /**
     * @description:商品详情
     */
    @GET("api/product/details")
    Observable<ProductDetailBean> productDetail(@Header("X-Access-Token") String token, @Query("spuId") String spuId);


    /**
     * @description:商品详情优惠券
     */
    @GET("api/coupon/coupon")
    Observable<CommodityCouponListBean> detailCouponList(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:领取优惠券
     */
    @POST("api/coupon/receive")
    Observable<BaseBean> getCoupon(@Header("X-Access-Token") String token, @Query("couponId") String couponId);


    /**
     * @description:获取信息
     */
    @POST("api/user/details")
    Observable<InfoBean> infoDetail(@Header("X-Access-Token") String token);


    /**
     * @description:地址列表
     */
    @GET("api/user/address/list")
    Observable<AddressListBean> addressList(@Header("X-Access-Token") String token);


    /**
     * @description:添加地址
     */
    @POST("api/user/address/add")
    Observable<AddAddressBean> addAddress(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:修改地址
     */
    @POST("api/user/address/update")
    Observable<BaseBean> changeAddress(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:地址详情
     */
    @GET("api/user/address/details")
    Observable<AddressDetailBean> addressDetail(@Header("X-Access-Token") String token, @Query("id") String id);


    /**
     * @description:查询省市区
     */
    @GET("api/user/address/getCity")
    Observable<ProvinceAndCityBean> getCity(@Header("X-Access-Token") String token);


    /**
     * @description:删除地址
     */
    @POST("api/user/address/del")
    Observable<BaseBean> delAddress(@Header("X-Access-Token") String token, @Query("id") String id);


    /**
     * @description:获取订单号
     */
    @POST("api/order/orderNumber")
    Observable<OrderNumberBean> orderNumber(@Header("X-Access-Token") String token);


    /**
     * @description:修改用户信息
     */
    @POST("api/user/modifyInfo")
    Observable<BaseBean> changeInfo(@Header("X-Access-Token") String token,@QueryMap Map<String,Object> map);



    /**
     * @description:添加收藏
     */
    @POST("api/collection/add")
    Observable<BaseBean> collectionAdd(@Header("X-Access-Token") String token,@QueryMap Map<String, Object> map);


    /**
     * @description:删除收藏
     */
    @POST("api/collection/delete")
    Observable<BaseBean> collectionDel(@Header("X-Access-Token") String token,@Query("spuId") String spuId);


    /**
     * @description:收藏列表
     */
    @GET("api/collection/list")
    Observable<CollectionListBean> collectionList(@Header("X-Access-Token") String token,@QueryMap Map<String, Object> map);


    /**
     * @description:验证短信
     */
    @POST("api/user/cancellation/sendCode")
    Observable<MessageBean> sendCode(@Header("X-Access-Token") String token);


    /**
     * @description:注销用户
     */
    @POST("api/user/cancellation")
    Observable<BaseBean> cancellation(@Header("X-Access-Token") String token,@Query("code") String code);


    /**
     * @description:品牌推荐
     */
    @GET("api/brand/recommend")
    Observable<BrandRecoBean> brandReco(@Header("X-Access-Token") String token);

    /**
     * @description:品牌广告
     */
    @GET("api/brand/advertiseList")
    Observable<BrandBannerBean> brandBanner(@Header("X-Access-Token") String token, @Query("type") int type);

    /**
     * @description:全部品牌
     */
    @GET("api/brand/list")
    Observable<BrandListBean> brandList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("value") String value);

    /**
     * 	品牌详情
     */
    @GET("api/brand/details")
    Observable<BrandDetailBean> brandDetail(@Header("X-Access-Token") String token,@Query("brandId") String brandId);


    /**
     * @description:商品搜索
     */
    @POST("es/esProduct/esSearc")
    Observable<SearchListBean> searchList(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:消息操作
     */
    @GET("api/home/information/operation")
    Observable<BaseBean> messageOperation(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:未读消息
     */
    @GET("api/home/information/unread")
    Observable<BaseBean> messageUnread(@Header("X-Access-Token") String token);


    /**
     * @description:用户消息
     */
    @GET("api/home/information/user")
    Observable<UserMessageBean> userMessage(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:系统消息
     */
    @GET("api/home/information/sys")
    Observable<SystemMessageBean> sysMessage(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);



    /**
     * @description:模板首页
     */
    @GET("api/hmStoreTemplate/details")
    Observable<TemplateHomeBean> templateHome(@Header("X-Access-Token") String token, @Query("storeId") String storeId);


    /**
     * @description:模板首页商品
     */
    @GET("api/hmStoreTemplate/list")
    Observable<BaseBean> templateCommodity(@Header("X-Access-Token") String token, @Query("storeId") String storeId);



    /**
     * @description:加入购物车
     */
    @POST("api/cart/add")
    Observable<AddCartBean> addCart(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:购物车列表
     */
    @GET("api/cart/list/new")
    Observable<NewCartListBean> cartList(@Header("X-Access-Token") String token);



    /**
     * @description:修改购物车
     */
    @POST("api/cart/update")
    Observable<BaseBean> changeCart(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);



    /**
     * @description:删除购物车
     */
    @POST("api/cart/del")
    Observable<BaseBean> delCart(@Header("X-Access-Token") String token, @Query("cartIds") String cartIds);



    /**
     * @description:修改密码
     */
    @POST("api/changePwd")
    Observable<ChangePwdBean> changePwd(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);



    /**
     * @description:生成确认订单
     */
    @POST("api/order/generateConfirmOrder")
    Observable<CommitOrderBean> ConfirmOrder(@Header("X-Access-Token") String token, @Body RequestBody body);


    /**
     * @description:生成订单
     */
    @POST("api/order/generateOrder")
    Observable<GenerateOrderBean> generateOrder(@Header("X-Access-Token") String token, @Body RequestBody body);


    /**
     * @description:去支付
     */
    @POST("api/pay")
    Observable<WeiXinPayBean> payMethod(@Header("X-Access-Token") String token, @Body RequestBody body);

    /**
     * 去支付宝支付
     */
    @POST("api/pay")
    Observable<ZhiFuBaoBean> payZhiFuBaoMethod(@Header("X-Access-Token") String token, @Body RequestBody body);


    /**
     * @description:优惠券
     */
    @GET("api/coupon/list/user")
    Observable<CouponListBean> couponList(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:订单优惠券
     */
    @POST("api/order/couponList")
    Observable<OrderCouponListBean> orderCouponList(@Header("X-Access-Token") String token, @Body RequestBody body);


    /**
     * @description:订单详情
     */
    @POST("api/order/detail")
    Observable<OrderDetailBean> orderDetail(@Header("X-Access-Token") String token, @Query("orderId") String orderId);


    /**
     * @description:订单列表
     */
    @POST("api/order/list")
    Observable<OrderListBean> orderList(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:删除订单
     */
    @POST("api/order/delOrder")
    Observable<BaseBean> delOrder(@Header("X-Access-Token") String token, @Query("orderId") String orderId);


    /**
     * @description:取消订单
     */
    @POST("api/order/cancelOrder")
    Observable<BaseBean> cancelOrder(@Header("X-Access-Token") String token, @Query("orderId") String orderId);


    /**
     * @description:确认收货
     */
    @POST("api/order/confirmReceipt")
    Observable<BaseBean> confirmReceipt(@Header("X-Access-Token") String token, @Query("orderId") String orderId);


    /**
     * @description:售后订单
     */
    @POST("api/order/afterSales")
    Observable<BaseBean> afterSale(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:申请售后图片
     */
    @Multipart
    @POST("api/file/refund/upload")
    Observable<UploadBean> uploadAfterSale(@Header("X-Access-Token") String token,@Query("orderId") String orderId, @Part List<MultipartBody.Part> partList);


    /**
     * @description:计算运费
     */
    @POST("api/order/freight")
    Observable<FreightBean> freight(@Header("X-Access-Token") String token, @QueryMap Map<String,Object> map);


    /**
     * @description:计算金额
     */
    @POST("api/cart/price")
    Observable<CouponPriceBean> cartPrice(@Header("X-Access-Token") String token, @Body RequestBody body);


    /**
     * @description:优惠券互斥
     */
    @POST("api/order/couponMutex")
    Observable<CouponMutexBean> couponMutex(@Header("X-Access-Token") String token, @Body RequestBody body);


    /**
     * @description:上传照片
     */
    @Multipart
    @POST("api/file/upload")
    Observable<UploadBean> uploadImage(@Header("X-Access-Token") String token,@Part MultipartBody.Part part);


    /**
     * @description:查询物流
     */
    @GET("api/order/orderExpress")
    Observable<OrderExpressBean> orderExpress(@Header("X-Access-Token") String token,@QueryMap Map<String, Object> map);


    /**
     * @description:分销
     */
    @GET("api/user/fx")
    Observable<FxBean> fx(@Header("X-Access-Token") String token);


    /**
     * @description:资金数据
     */
    @GET("api/fx/data")
    Observable<FxDetailBean> fxData(@Header("X-Access-Token") String token);


    /**
     * @description:收益明细
     */
    @GET("api/fx/detailed")
    Observable<FxCommitListBean> fxDetailed(@Header("X-Access-Token") String token,@QueryMap Map<String, Object> map);


    /**
     * @description:佣金收益
     */
    @GET("api/fx/income")
    Observable<FxIncomeBean> fxIncome(@Header("X-Access-Token") String token,@QueryMap Map<String, Object> map);


    /**
     * @description:分销订单
     */
    @GET("api/user/fx/order")
    Observable<FxUserListBean> fxOrder(@Header("X-Access-Token") String token,@QueryMap Map<String, Object> map);



    /**
     * @description:-佣金收益详细明细
     */
    @GET("api/fx/orderItem")
    Observable<FxIncomeDetailBean> fxOrderItem(@Header("X-Access-Token") String token,@Query("fxId") String fxId);



    /**
     * @description:分享
     */
    @GET("api/user/share")
    Observable<FxShareBean> fxShare(@Header("X-Access-Token") String token);


    /**
     * @description:推广列表
     */
    @GET("api/fx/spread")
    Observable<FxSpreadListBean> fxSpread(@Header("X-Access-Token") String token,@QueryMap Map<String, Object> map);



    /**
     * @description:分销用户
     */
    @GET("api/user/fx/user")
    Observable<FxUserListBean> fxUser(@Header("X-Access-Token") String token,@QueryMap Map<String, Object> map);



    /**
     * @description:提现
     */
    @POST("api/fx/withdrawal")
    Observable<BaseBean> fxWithdrawal(@Header("X-Access-Token") String token,@QueryMap Map<String, Object> map);


    /**
     * @description:-发送验证码
     */
    @POST("api/fx/sendCode")
    Observable<BaseBean> fxSendCode(@Header("X-Access-Token") String token);



    /**
     * @description:微信登录
     */
    @POST("api/ripartite/login")
    Observable<WeiXinLoginBean> weiXinLogin(@Query("code") String code, @Query("type") String type);



    /**
     * @description:绑定手机号
     */
    @POST("api/ripartite/bindPhone")
    Observable<BindingPhoneBean> bindingPhone(@QueryMap Map<String, Object> map);


    /**
     * @description:足迹添加
     */
    @POST("api/footprint/hmProductFootprint/add")
    Observable<BaseBean> FootprintAdd(@Header("X-Access-Token") String token, @QueryMap Map<String, Object> map);



    /**
     * @description:足迹列表
     */
    @GET("api/footprint/hmProductFootprint/list")
    Observable<FootPrintListBean> FootprintList(@Header("X-Access-Token") String token, @QueryMap Map<String, Object> map);




}
