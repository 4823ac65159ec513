/*
 * Turns the order-history response into one header object plus a list of entry objects of the same
 * class. The instance that parses reads the service phone, the cancel flag, the optional employee
 * details and three lookup lists from data. It then builds one new instance per historyList
 * element and appends it to orderList. Each entry instance gets exactly one status block, chosen
 * by its numeric status, while its own header fields and orderList stay at their defaults. Any
 * exception during parsing is logged and turns into a false result.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.carwash.model.SLImageBean;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 需求历史记录
 */
public class CreativeLifeNeedsHistoryRecordsProtocol extends BaseProtocol {

	/**
	 * Filled only on the instance that parses, and each element carries one status block. The list
	 * is appended to and never cleared, so a second call on the same instance adds its entries
	 * after the first call's.
	 */
	public ArrayList<CreativeLifeNeedsHistoryRecordsProtocol> orderList = new ArrayList<CreativeLifeNeedsHistoryRecordsProtocol>();
	public String servicePhone;
	public EmployeeInfo employeeInfo;
	public String ifCancelOrder;
	/**
	 * Null unless cancelReason holds at least one element. Non-object elements are skipped, so an
	 * array holding only strings yields an empty list.
	 */
	public List<CancelReasonEntity> cancelOrderReasonList;// 取消订单原因，全部订单-头部
	public List<CancelReasonEntity> employeeQuestionList;// 评价短标题
	/**
	 * Null when commentLevelList is missing or empty, following the same rule as the two lists
	 * above.
	 */
	public List<CommentLevelEntity> commentLevelList;// 评价标签，全部订单-头部

	/**
	 * Set on an entry only when its status matches none of the switch cases, for example 5 or 30.
	 */
	public CommonItem commonItem;// 通用列表项

	/* ---不同状态下信息--- */
	public ReserveSuccess reserveSuccess; // 预约成功状态显示信息
	/**
	 * Unlike the other status blocks, this is a bare CommonItem with no extra fields. It is set
	 * for status 10.
	 */
	public CommonItem employeeGo; // 员工出发状态显示信息
	public WashCarStartOrDone washCarStartOrDone; // 洗车开始、完成状态显示信息
	public CommentSuccess commentSuccess; // 评论完成状态显示信息

	/**
	 * The four-text layout is filled the same way in every branch of the status switch. content
	 * comes from the title key, and title comes from statusName.
	 */
	public class CommonItem {
		public String title;
		public String iconUrl;
		public String timeText;
		public String content;
	}

	// 预约成功状态显示信息
	public class ReserveSuccess {
		/**
		 * Built on the owning entry instance, with the same four keys as every other status.
		 */
		public CommonItem mCommonItem;
		public String tplType; // 模板类型
		public String countCardLeftNum; // 计次卡余额
		public String countCardLeftNumText; // 计次卡余额描述
		public String serviceCategory; // 服务类别
		public String serviceContent; // 服务内容
		public String serviceTime; // 服务时长
		public String carLocation; // 车辆位置
		public String carNumber; // 车牌号
		public String carSeries; // 车系
		public String washInterior; // 附加服务-车门内饰清洗：1选择，2不选择（为空不显示）注：购买洗车卡不显示此项
		public String useRedPackage; // 使用代金券金额：元（空则不显示）
		public String useCoupons; // 使用优惠券金额：元（空则不显示）
		public String washCarPrice; // 订单金额：元
	}

	/**
	 * Filled for statuses 15, 16 and 20, which share one branch, so the block itself does not
	 * record which of the three it was.
	 */
	public class WashCarStartOrDone {
		public CommonItem mCommonItem;
		public String ifComment; // 是否可以評論，1可以評論，0不可以
		/**
		 * Null when extensionField or its imageList is missing or empty. Otherwise it holds one
		 * bean per array element, in server order.
		 */
		public ArrayList<SLImageBean> photoList;
	}

	// 评论完成状态显示信息
	public class CommentSuccess {
		public CommonItem mCommonItem;
		public String starCount; // 评论星级
		/**
		 * Built from plain strings, each wrapped as a CancelReasonEntity with only title set. This
		 * differs from the top-level short titles, which are parsed from objects.
		 */
		public List<CancelReasonEntity> list; // 评论短标题
		public String content; // 评论内容
	}

	/**
	 * Created only when data holds an employeeInfo object, so it stays null otherwise.
	 */
	public class EmployeeInfo {
		public String employeeName;
		public String employeePhone;
		public String serviceStar; // 服务星级
		public String serviceCount; // 服务次数
		public String employeeId; // employeeId
		public String employeePuid; // employeePuid
	}

	/**
	 * Compared against each historyList element's status after it is parsed to int. Any other
	 * value falls to the default branch.
	 */
	private static final int RESERVE_SUCCESS = 1;
	private static final int START_WASH_CAR_NO_PIC = 15;
	private static final int START_WASH_CAR = 16;
	private static final int WASH_CAR_DONE = 20;
	private static final int COMMENT_SUCCESS = 210;
	private static final int EMPLOYEE_GO = 10;

	/**
	 * 解析数据
	 * 
	 * @see com.oblalor.android.car.libs.controller.model.BaseProtocol#parseFromJSONProtocol(org.json
	 *      .JSONObject)
	 */
	@Override
	public boolean parseFromJSONProtocol(JSONObject jso) {
		// Everything runs inside one try. A missing data object leaves jsonObject null, so the
		// next line throws NullPointerException, which the catch turns into false.
		try {
			JSONObject jsonObject = jso.optJSONObject("data");
			servicePhone = jsonObject.optString("customerServicePhone");

			// 是否展示“取消订单”按钮
			ifCancelOrder = jsonObject.optString("canCancel");

			// 获取员工信息
			JSONObject employeeInfoObject = jsonObject
					.optJSONObject("employeeInfo");
			if (employeeInfoObject != null) {
				employeeInfo = new EmployeeInfo();
				employeeInfo.employeeName = employeeInfoObject.optString("name");
				employeeInfo.employeePhone = employeeInfoObject
						.optString("phone");
				employeeInfo.serviceStar = employeeInfoObject
						.optString("starLevel");
				employeeInfo.serviceCount = employeeInfoObject
						.optString("serviceNum");
				employeeInfo.employeeId = employeeInfoObject
						.optString("employeeId");
				employeeInfo.employeePuid = employeeInfoObject
						.optString("employeePuid");

			}
			// 获取取消订单原因
			JSONArray cancelOrderReasonArray = jsonObject
					.optJSONArray("cancelReason");
			if (cancelOrderReasonArray != null
					&& cancelOrderReasonArray.length() > 0) {
				cancelOrderReasonList = new ArrayList<CancelReasonEntity>();
				for (int i = 0; i < cancelOrderReasonArray.length(); i++) {
					JSONObject item = cancelOrderReasonArray.optJSONObject(i);
					if (item != null) {
						CancelReasonEntity cancelReasonEntity = new CancelReasonEntity();
						// Each element is serialised back to text and parsed again by the entity's
						// own parseFromJSON. That call's return value is ignored, so a failed
						// entity is still added.
						cancelReasonEntity.parseFromJSON(item.toString());
						cancelOrderReasonList.add(cancelReasonEntity);
					}
				}
			}
			// 获取员工问题短标题
			JSONArray employeeQuestionArray = jsonObject
					.optJSONArray("commentShortTitle");
			// Same pattern as the cancel reasons. Here commentShortTitle elements are objects, and
			// the list stays null when the array is missing or empty.
			if (employeeQuestionArray != null
					&& employeeQuestionArray.length() > 0) {
				employeeQuestionList = new ArrayList<CancelReasonEntity>();
				for (int i = 0; i < employeeQuestionArray.length(); i++) {
					JSONObject item = employeeQuestionArray.optJSONObject(i);
					if (item != null) {
						CancelReasonEntity cancelReasonEntity = new CancelReasonEntity();
						cancelReasonEntity.parseFromJSON(item.toString());
						employeeQuestionList.add(cancelReasonEntity);
					}
				}
			}
			// 获取评价列表，全部主页头部
			JSONArray commentLevelListArray = jsonObject
					.optJSONArray("commentLevelList");
			if (commentLevelListArray != null
					&& commentLevelListArray.length() > 0) {
				commentLevelList = new ArrayList<CommentLevelEntity>();
				for (int i = 0; i < commentLevelListArray.length(); i++) {
					JSONObject item = commentLevelListArray.optJSONObject(i);
					if (item != null) {
						CommentLevelEntity commentLevelEntity = new CommentLevelEntity();
						commentLevelEntity.parseFromJSON(item.toString());
						commentLevelList.add(commentLevelEntity);
					}
				}
			}
			// 获取需求历史记录列表
			JSONArray orderArray = jsonObject.optJSONArray("historyList");
			// A missing or empty historyList adds nothing, and the method still returns true.
			if (orderArray != null && orderArray.length() > 0) {
				for (int i = 0; i < orderArray.length(); i++) {
					// A fresh instance per element holds only that entry's status block, and all
					// its other fields stay at their defaults.
					CreativeLifeNeedsHistoryRecordsProtocol mProtocol = new CreativeLifeNeedsHistoryRecordsProtocol();
					JSONObject jsonObject1 = orderArray.optJSONObject(i);
					// status is read as text and then parsed, so a JSON number 16 and the string
					// "16" both give 16. A missing status gives "", so parseInt throws and the
					// whole parse ends with false, while entries added before it stay in
					// orderList. A non-object element makes jsonObject1 null and fails the same
					// way.
					int status = Integer.parseInt(jsonObject1
							.optString("status"));
					switch (status) {
					// 预约成功，待洗车状态
					case RESERVE_SUCCESS: {
						// The inner classes are not static, so each block is created through
						// mProtocol.new and tied to that entry instance rather than to this.
						mProtocol.reserveSuccess = mProtocol.new ReserveSuccess();
						CommonItem mCommonItem = mProtocol.new CommonItem();
						mCommonItem.title = jsonObject1.optString("statusName");
						mCommonItem.iconUrl = jsonObject1.optString("iconUrl");
						mCommonItem.timeText = jsonObject1
								.optString("timeText");
						mCommonItem.content = jsonObject1.optString("title");
						mProtocol.reserveSuccess.mCommonItem = mCommonItem;

						// 扩展字段包括：
						JSONObject extensionFieldObject = jsonObject1
								.optJSONObject("extensionField");
						// Without extensionField only the CommonItem is filled, and every detail
						// field of the block stays null.
						if (extensionFieldObject != null) {
							mProtocol.reserveSuccess.serviceCategory = extensionFieldObject
									.optString("serviceName"); // 服务类别
							mProtocol.reserveSuccess.serviceContent = extensionFieldObject
									.optString("serviceDesctiption"); // 服务内容
							mProtocol.reserveSuccess.serviceTime = extensionFieldObject
									.optString("jobTime"); // 服务时长
							mProtocol.reserveSuccess.carLocation = extensionFieldObject
									.optString("address"); // 车辆位置
							mProtocol.reserveSuccess.carNumber = extensionFieldObject
									.optString("carNumber"); // 车牌号
							mProtocol.reserveSuccess.carSeries = extensionFieldObject
									.optString("carSeries"); // 车系
							mProtocol.reserveSuccess.washInterior = extensionFieldObject
									.optString("washInterior"); // 附加服务-车门内饰清洗：1选择，2不选择（为空不显示）注：购买洗车卡不显示此项
							mProtocol.reserveSuccess.useRedPackage = extensionFieldObject
									.optString("useRedPackage"); // 使用代金券金额：元（空则不显示）
							mProtocol.reserveSuccess.useCoupons = extensionFieldObject
									.optString("useCoupons"); // 使用优惠券金额：元（空则不显示）
							mProtocol.reserveSuccess.washCarPrice = extensionFieldObject
									.optString("payAmount"); // 支付金额：元
							mProtocol.reserveSuccess.tplType = extensionFieldObject // 模板类型
									.optString("tplType");
							mProtocol.reserveSuccess.countCardLeftNum = extensionFieldObject // 计次卡余额
									.optString("remainConsumeNumber");
							mProtocol.reserveSuccess.countCardLeftNumText = extensionFieldObject // 计次卡余额描述
									.optString("consumeCardText");
						}
					}
						break;
					// 洗车开始状态（无图片），洗车中，洗车完成状态共用
					case START_WASH_CAR_NO_PIC:
					// Statuses 15 and 16 fall through to 20, so all three build the same
					// WashCarStartOrDone block.
					case START_WASH_CAR:
					case WASH_CAR_DONE: {
						mProtocol.washCarStartOrDone = mProtocol.new WashCarStartOrDone();
						CommonItem mCommonItem = mProtocol.new CommonItem();
						mCommonItem.title = jsonObject1.optString("statusName");
						mCommonItem.iconUrl = jsonObject1.optString("iconUrl");
						mCommonItem.timeText = jsonObject1
								.optString("timeText");
						mCommonItem.content = jsonObject1.optString("title");
						mProtocol.washCarStartOrDone.mCommonItem = mCommonItem;

						// 扩展字段包括：
						JSONObject extensionFieldObject = jsonObject1
								.optJSONObject("extensionField");
						if (extensionFieldObject != null) {
							mProtocol.washCarStartOrDone.ifComment = extensionFieldObject
									.optString("doComment"); // 是否可以評論
							JSONArray array = extensionFieldObject
									.optJSONArray("imageList"); // 图片列表
							if (array != null && array.length() > 0) {
								ArrayList<SLImageBean> photoList = new ArrayList<SLImageBean>();
								for (int j = 0; j < array.length(); j++) {
									SLImageBean bean = new SLImageBean();
									// Each element is read as a string URL and wrapped into a new
									// SLImageBean with only url set.
									bean.url = array.optString(j);
									photoList.add(bean);
								}
								mProtocol.washCarStartOrDone.photoList = photoList;
							}
						}

					}
						break;
					// 评价完成状态
					case COMMENT_SUCCESS: {
						mProtocol.commentSuccess = mProtocol.new CommentSuccess();
						CommonItem mCommonItem = mProtocol.new CommonItem();
						mCommonItem.title = jsonObject1.optString("statusName");
						mCommonItem.iconUrl = jsonObject1.optString("iconUrl");
						mCommonItem.timeText = jsonObject1
								.optString("timeText");
						mCommonItem.content = jsonObject1.optString("title");
						mProtocol.commentSuccess.mCommonItem = mCommonItem;

						// 扩展字段包括：
						JSONObject extensionFieldObject = jsonObject1
								.optJSONObject("extensionField");
						if (extensionFieldObject != null) {
							mProtocol.commentSuccess.starCount = extensionFieldObject
									.optString("commentLevel"); // 星级
							mProtocol.commentSuccess.content = extensionFieldObject
									.optString("commentContent"); // 评论内容
							// 短标题集合
							JSONArray array = extensionFieldObject
									.optJSONArray("commentShortTitle");
							// This commentShortTitle lives inside extensionField and holds
							// strings, not objects. An empty array leaves list null.
							if (array != null) {
								int arrayLength = array.length();
								if (arrayLength > 0) {
									List<CancelReasonEntity> list = new ArrayList<CancelReasonEntity>();
									for (int k = 0; k < arrayLength; k++) {
										CancelReasonEntity entity = new CancelReasonEntity();
										entity.title = array.optString(k);
										list.add(entity);
									}
									mProtocol.commentSuccess.list = list;
								}
							}
						}
					}
						break;
					// 员工出发状态
					case EMPLOYEE_GO: {
						// Status 10 stores its four texts straight into employeeGo and reads no
						// extensionField.
						mProtocol.employeeGo = mProtocol.new CommonItem();
						mProtocol.employeeGo.title = jsonObject1.optString("statusName");
						mProtocol.employeeGo.iconUrl = jsonObject1.optString("iconUrl");
						mProtocol.employeeGo.timeText = jsonObject1.optString("timeText");
						mProtocol.employeeGo.content = jsonObject1.optString("title");
						break;
					}
					default: {
						// Unknown statuses still produce an entry with only commonItem filled, so
						// orderList gets one entry per historyList element that parses.
						CommonItem mCommonItem = mProtocol.new CommonItem();
						mCommonItem.title = jsonObject1.optString("statusName");
						mCommonItem.iconUrl = jsonObject1.optString("iconUrl");
						mCommonItem.timeText = jsonObject1
								.optString("timeText");
						mCommonItem.content = jsonObject1.optString("title");
						mProtocol.commonItem = mCommonItem;
					}
						break;
					}
					// Added only after the switch completes, so an element that throws is never
					// added.
					orderList.add(mProtocol);
				}
			}
			return true;

		} catch (Exception e) {
			// Logs the exception text under the tag lln. No fields are reset, so whatever was
			// filled before the failure stays set.
			SLLog.i("lln", "parseFromJSONProtocol error :" + e.toString());
			return false;
		}
	}
}
