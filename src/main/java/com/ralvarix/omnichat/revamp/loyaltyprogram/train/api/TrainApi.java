/*
 * Client calls for train booking: schedule search, service-charge lookup, stations along a route,
 * managing the user's saved passengers, and creating, viewing and paying orders. Each method fills
 * a fresh Parameter (createOrder fills the caller's instead), usually adding the current user id
 * from UserApi.getUid(context), then builds the request and hands it to ApiRequest.execute.
 * Nothing is returned and no state is kept between calls, so any result reaches the caller only
 * through the LoadCallback. Where a method checks its inputs first, a failed check returns early
 * without touching the callback.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * Static wrappers for the train endpoints. Each one sends a form-encoded POST to
 * ApiRequest.omnipointUrl plus the path given to Builder.path.
 */
public final class TrainApi {

	/**
	 * 查询车次接口
	 *
	 * @param context       Context
	 * @param date          日期
	 * @param depart        出发地
	 * @param arrival       目的地
	 * @param loadCallback  LoadCallback
	 */
	public static void listTrainSchedule(Context context, String date, String depart, String arrival, LoadCallback loadCallback) {
		// TextUtils.isEmpty is true for both null and "", so a missing date, departure or arrival
		// ends the call here. No request is sent and loadCallback is never invoked, so a caller
		// waiting on it gets no success or failure signal.
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(depart) || TextUtils.isEmpty(arrival)) {
			return;
		}

		Parameter parameter = new Parameter();
		// The uid is read from the session on every call rather than cached, so each request
		// carries whoever is logged in at that moment.
		parameter.add("userId", UserApi.getUid(context));
		parameter.add("date", date);
		parameter.add("depart", depart);
		parameter.add("arrival", arrival);

		// The Builder collects the target, params, path, form body type, POST method and callback,
		// and its request field is what gets executed. Building a new Builder per call means no
		// settings carry over from one request to the next.
		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter)
		                                                                           .path("/elife/train/listTrainSchedule")
		                                                                           .contentType(ApiRequest.BodyType.FORM)
		                                                                           .method(ApiRequest.RequestMethod.POST)
		                                                                           .callback(loadCallback).request);

	}

	/**
	 * 查询列车服务费
	 *
	 * @param context     Context
	 * @param departTime  发车时间
	 * @param loadCallback LoadCallback
	 */
	public static void getServiceCharges(Context context, String departTime, LoadCallback loadCallback) {

		// Only departTime is required. When it is null or empty the method returns without calling
		// loadCallback.
		if (TextUtils.isEmpty(departTime)) {
			return;
		}

		Parameter parameter = new Parameter();
		parameter.add("userId", UserApi.getUid(context));
		parameter.add("departTime", departTime);

		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter).path("/elife/train/getServiceCharges")
		                                                                           .contentType(ApiRequest.BodyType.FORM)
		                                                                           .method(ApiRequest.RequestMethod.POST)
		                                                                           .callback(loadCallback).request);

	}

	/**
	 * 查询途经站点接口
	 * @param context       Context
	 * @param trainNumber   列车车次
	 * @param sessionNumber 场次号
	 * @param firstDepartTime 首站发车时间
	 * @param depart        出发站
	 * @param arrival       到达站
	 * @param loadCallback  LoadCallback
	 */
	public static void getPassStation(Context context, String trainNumber, String sessionNumber, String firstDepartTime,
	                                  String depart, String arrival, LoadCallback loadCallback) {

		// All five route fields must be non-empty, or the method returns silently. Unlike most
		// methods here, no userId is added, and the path sits under /shengyi rather than /elife.
		if (TextUtils.isEmpty(trainNumber) || TextUtils.isEmpty(sessionNumber) || TextUtils.isEmpty(firstDepartTime) || TextUtils.isEmpty(depart) || TextUtils.isEmpty(arrival)) {
			return;
		}

		Parameter parameter = new Parameter();
		// These keys use snake_case, while firstDepartTime, depart and arrival below use
		// camelCase. The exact strings are what the endpoint receives, so renaming any of them
		// changes the request.
		parameter.add("train_number", trainNumber);
		parameter.add("session_number", sessionNumber);
		parameter.add("firstDepartTime", firstDepartTime);
		parameter.add("depart", depart);
		parameter.add("arrival", arrival);

		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter)
		                                                                           .path("/shengyi/train/getPassStation")
		                                                                           .contentType(ApiRequest.BodyType.FORM)
		                                                                           .method(ApiRequest.RequestMethod.POST)
		                                                                           .callback(loadCallback).request);

	}

	/**
	 * 获取常用乘车人列表
	 *
	 * @param context     Context
	 * @param loadCallback LoadCallback
	 */
	public static void getRegularPassengers(Context context, LoadCallback loadCallback) {

		// There is no input check here; the request always goes out carrying only userId.
		Parameter parameter = new Parameter();
		parameter.add("userId", UserApi.getUid(context));

		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter).path("/elife/train/getRegularPassenger")
		                                                                           .contentType(ApiRequest.BodyType.FORM)
		                                                                           .method(ApiRequest.RequestMethod.POST)
		                                                                           .callback(loadCallback).request);

	}

	/**
	 * 查询订单详情接口
	 * @param context      Context
	 * @param orderNumber  订单号
	 * @param loadCallback LoadCallback
	 */
	public static void getOrderDetail(Context context, String orderNumber, LoadCallback loadCallback) {

		// orderNumber is not checked and is passed through exactly as given, including null or "".
		Parameter parameter = new Parameter();
		parameter.add("userId", UserApi.getUid(context));
		parameter.add("orderNumber", orderNumber);

		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter).path("/elife/train/getOrderDetail")
		                                                                           .contentType(ApiRequest.BodyType.FORM)
		                                                                           .method(ApiRequest.RequestMethod.POST)
		                                                                           .callback(loadCallback).request);

	}

	/**
	 * 添加常用乘车人接口
	 *
	 * @param context      Context
	 * @param name         姓名
	 * @param phone        手机号码
	 * @param documentType 证件类型
	 * @param documentNo   证件号码
	 * @param gender       性别
	 * @param dob          出生日期
	 * @param type         人员类别
	 * @param parentName   家长姓名
	 * @param loadCallback LoadCallback
	 */
	public static void addRegularPassenger(Context context, String name, String phone, String documentType, String documentNo, String gender, String dob,
	                                       String type, String parentName, LoadCallback loadCallback) {

		// Six fields are required: name, phone, documentType, documentNo, gender and dob. type and
		// parentName are left out of the check, so a passenger can be added without them.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(documentType) || TextUtils.isEmpty(documentNo) || TextUtils.isEmpty(
				gender) || TextUtils.isEmpty(dob)) {
			return;
		}

		Parameter parameter = new Parameter();
		parameter.add("userId", UserApi.getUid(context));
		parameter.add("name", name);
		parameter.add("phone", phone);
		parameter.add("document_type", documentType);
		parameter.add("document_no", documentNo);
		parameter.add("gender", gender);
		parameter.add("dob", dob);
		// type and parent_name are added without any check. When the caller has no value for them,
		// they are still passed to Parameter.add.
		parameter.add("type", type);
		parameter.add("parent_name", parentName);

		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter)
		                                                                           .path("/elife/train/addRegularPassenger")
		                                                                           .contentType(ApiRequest.BodyType.FORM)
		                                                                           .method(ApiRequest.RequestMethod.POST)
		                                                                           .callback(loadCallback).request);

	}

	/**
	 * 更新(编辑)常用乘车人
	 *
	 * @param context       Context
	 * @param passengerId   乘车人id
	 * @param name          姓名
	 * @param phone         手机号码
	 * @param documentType  证件类型
	 * @param documentNo    证件号码
	 * @param gender        性别
	 * @param dob           出生日期
	 * @param type          人员类别
	 * @param parentName    家长姓名
	 * @param loadCallback  LoadCallback
	 */
	public static void editRegularPassenger(Context context, String passengerId, String name, String phone, String documentType,
	                                        String documentNo, String gender, String dob, String type, String parentName, LoadCallback loadCallback) {

		// The guard repeats the one in addRegularPassenger. passengerId is not part of it, so a
		// null or empty id still produces a request.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(documentType) || TextUtils.isEmpty(documentNo)
				|| TextUtils.isEmpty(gender) || TextUtils.isEmpty(dob)) {
			return;
		}

		Parameter parameter = new Parameter();
		parameter.add("userId", UserApi.getUid(context));
		// passengerId picks which saved passenger is overwritten. The remaining fields use the
		// same keys as addRegularPassenger, so the two requests differ only by this entry and the
		// path.
		parameter.add("passengerId", passengerId);
		parameter.add("name", name);
		parameter.add("phone", phone);
		parameter.add("document_type", documentType);
		parameter.add("document_no", documentNo);
		parameter.add("gender", gender);
		parameter.add("dob", dob);
		parameter.add("type", type);
		parameter.add("parent_name", parentName);

		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter)
		                                                                           .path("/elife/train/editRegularPassenger")
		                                                                           .contentType(ApiRequest.BodyType.FORM)
		                                                                           .method(ApiRequest.RequestMethod.POST)
		                                                                           .callback(loadCallback).request);

	}

	/**
	 * 删除常用乘车人
	 *
	 * @param context      Context
	 * @param passengerId  乘车人id
	 * @param loadCallback LoadCallback
	 */
	public static void removeRegularPassenger(Context context, String passengerId, LoadCallback loadCallback) {

		// Neither userId nor passengerId is checked before the request is sent.
		Parameter parameter = new Parameter();
		parameter.add("userId", UserApi.getUid(context));
		parameter.add("passengerId", passengerId);

		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter)
		                                                                           .path("/elife/train/removeRegularPassenger")
		                                                                           .contentType(ApiRequest.BodyType.FORM)
		                                                                           .method(ApiRequest.RequestMethod.POST)
		                                                                           .callback(loadCallback).request);

	}

	/**
	 * 创建订单
	 *
	 * @param context      Context
	 * @param parameter    车次、出发站、到达站、联系人、乘客(JSON)、总价等
	 * @param loadCallback LoadCallback
	 */
	public static void createOrder(Context context, Parameter parameter, LoadCallback loadCallback) {

		// The caller's own Parameter is modified here, so after the call it also holds userId.
		// Passing null throws NullPointerException on this line before any request is built. The
		// other order fields must already be present, because nothing else is added here.
		parameter.add("userId", UserApi.getUid(context));

		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter)
		                                                                           .path("/elife/train/createOrder")
		                                                                           .contentType(ApiRequest.BodyType.FORM)
		                                                                           .method(ApiRequest.RequestMethod.POST)
		                                                                           .callback(loadCallback).request);

	}

	/**
	 * 支付订单(积分)
	 *
	 * @param context      Context
	 * @param orderNumber  订单号
	 * @param loadCallback LoadCallback
	 */
	public static void payOrder(Context context, String orderNumber, LoadCallback loadCallback) {

		// Same parameters as getOrderDetail, userId and orderNumber, sent to a different path.
		// orderNumber is not checked before sending.
		Parameter parameter = new Parameter();
		parameter.add("userId", UserApi.getUid(context));
		parameter.add("orderNumber", orderNumber);

		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter)
		                                                                           .path("/elife/train/payOrder")
		                                                                           .contentType(ApiRequest.BodyType.FORM)
		                                                                           .method(ApiRequest.RequestMethod.POST)
		                                                                           .callback(loadCallback).request);

	}

}
