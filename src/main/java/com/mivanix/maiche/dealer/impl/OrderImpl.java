/*
 * Keeps the local order table in step with incoming order data and serves the order lists shown on
 * screen. One lazily created instance wraps an OrderDao. Writes run inside a DAO transaction and
 * report success as a boolean. Reads build SQL around the name from getTableName and return beans
 * or lists. The paged list methods share one keyset scheme: rows are sorted by update time and
 * then id, both descending, and each further page starts after the update time and id of the last
 * row already shown.
 */
package com.mivanix.maiche.dealer.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivanix.maiche.dealer.bean.DeletedOrder;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.dao.OrderDao;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.StringTool;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 订单业务逻辑处理
 */

public class OrderImpl {

	/**
	 * Shared instance; only the Context from the first getInstance call is used, and every later
	 * caller works on that instance's database.
	 */
	private static OrderImpl instance = null;
	private OrderDao orderDao;

	/** 分页每页记录数量 */
	private static final int FIRST_PAGE_SIZE = 20;
	/**
	 * Both sizes are 20 for now. The list methods use FIRST_PAGE_SIZE when no positive cursor id
	 * is given and PAGE_SIZE otherwise, so changing one changes only that case.
	 */
	private static final int PAGE_SIZE = 20;

	private OrderImpl(Context context) {
		orderDao = new OrderDao(context);
	}

	public static OrderImpl getInstance(Context context) {
		if (instance == null) {
			instance = new OrderImpl(context);
		}
		return instance;
	}

	/**
	 * 添加订单, 根据订单id判断记录是否存在（Order_Id为主键）
	 * 
	 * @param orderBean
	 * @return true/false
	 */
	public boolean addOrder(OrderInfoBean orderBean) {
		if (orderBean == null) {
			return false;
		}
		// setTransactionSuccessful is reached only when the lookup and the write both finish
		// without throwing. On an exception the method returns false, and finally still ends the
		// transaction.
		orderDao.beginTransaction();
		try {
			// 订单类型为空时设为"0"
			if(StringTool.strIsNull(orderBean.getOrder_OrderType())) {
				// The caller's bean itself is changed, so it carries "0" after the call.
				orderBean.setOrder_OrderType("0");
			}
			// 判断是否已经存在
			OrderInfoBean tempOrderInfo = getOrderInfo(orderBean.getOrder_Id());
			if (tempOrderInfo != null) {
				// 记录重复
                orderDao.modify(orderBean, " Order_Id = ?", new String[] {orderBean.getOrder_Id()});
			} else {
				orderDao.add(orderBean);
			}
			orderDao.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			orderDao.endTransaction();
		}
		return true;
	}

	/**
	 * 添加多个订单, 根据订单id判断记录是否存在（Order_Id为主键）
	 * 
	 * @param orderBeans
	 * @return true/false
	 */
	public boolean addAllOrder(List<OrderInfoBean> orderBeans) {
		boolean result = true;
		// Only the first element is checked for null here. Later null elements are skipped inside
		// the loop, so a list whose first entry is valid still saves its other non-null entries.
		if (orderBeans == null || orderBeans.size() == 0 || orderBeans.get(0) == null) {
			result = false;
		} else {
			orderDao.beginTransaction();

            // 记录开始时间
            long t1 = System.currentTimeMillis();
			try {
				for (OrderInfoBean orderBean : orderBeans) {
					if (orderBean == null) {
						continue;
					}
					if(StringTool.strIsNull(orderBean.getOrder_OrderType())) {
						orderBean.setOrder_OrderType("0");
					}

					// Existence is tested with count(0) through getSingleItem, rather than by
					// loading the whole row as addOrder does.
					String sql = "select count(0) from " + orderDao.getTableName() + " where Order_Id=?";
					String strCount = orderDao.getSingleItem(sql, new String[] { orderBean.getOrder_Id() });

					// Example: a count of "1" takes the modify branch, while "0" or an empty
					// result takes the add branch.
					if (TextUtils.isEmpty(strCount) == false && Integer.parseInt(strCount) > 0) {
						// 存在订单, 覆盖
						orderDao.modify(orderBean, " Order_Id = ?", new String[] { orderBean.getOrder_Id() });
					} else {
						// 不存在订单, 新增
						orderDao.add(orderBean);
					}
				}
				orderDao.setTransactionSuccessful();

				// 结束时间
				long t2 = System.currentTimeMillis();
				long millis = t2 - t1;
				// Logs the milliseconds the whole batch took, measured from just after the
				// transaction began.
				Logger.d("lida:", "lida:" + millis);

			} catch (Exception e) {
				// On any failure the loop stops at the failing order, the transaction is never
				// marked successful, and result becomes false.
				Logger.e("addAllOrder", e.toString());

				result = false;
			} finally {
				orderDao.endTransaction();
			}

		}
		return result;
	}

	/**
	 * 根据订单字符串数组删除订单
	 * 
	 * @param orderIds
	 * @return true/false
	 */
	public boolean deleteOrdersByOrderIds(DeletedOrder[] orderIds) {
		boolean result = true;
		// Null or empty input, or a null first entry, returns false without touching the table;
		// later null entries are skipped.
		if (orderIds == null || orderIds.length == 0 || orderIds[0] == null) {
			result = false;
		} else {
			orderDao.beginTransaction();
			try {
				for (DeletedOrder orderId : orderIds) {
					// 删除订单
					if (orderId != null) {
						// Each non-null entry deletes the rows whose Order_Id equals its
						// getDeletedOrderid value. The code does not check how many rows were
						// removed.
						orderDao.delete(" Order_Id = ?",
								new String[] { orderId.getDeletedOrderid() });
					}
				}
				orderDao.setTransactionSuccessful();
			} catch (Exception e) {
				// Returning from catch still runs finally, so the transaction ends without being
				// marked successful.
				return false;
			} finally {
				orderDao.endTransaction();
			}
		}
		return result;
	}

	/**
	 * 更新订单信息
	 * 
	 * @return true/false
	 */
	public boolean updateOrderByOrderId(OrderInfoBean orderBean) {
		if (orderBean == null) {
			return false;
		}
		orderDao.beginTransaction();
		try {
            // Unlike addOrder, this adds no row when the Order_Id is absent. The result is true
            // whenever modify returns without throwing.
            orderDao.modify(orderBean, " Order_Id = ?", new String[] { orderBean.getOrder_Id() });

			orderDao.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			orderDao.endTransaction();
		}
		return true;
	}

	/**
	 * 根据订单id找到相应的订单信息
	 * 
	 * @param orderId
	 * @return 订单信息
	 */
	public OrderInfoBean getOrderInfo(String orderId) {
		// Returns whatever OrderDao.get yields for the matching Order_Id; addOrder treats a
		// non-null result as already stored.
		String tableName = orderDao.getTableName();
		OrderInfoBean orderBean = orderDao
				.get("SELECT * FROM " + tableName + " WHERE Order_Id = ?",
						new String[]{orderId});
		return orderBean;
	}

	/*------------------
			列表界面
	------------------*/

	/**
	 * '全部' 获取所有订单(分页, 根据id和更新时间降序排列)
	 * @param orderId
	 * @param modifiedDate
	 * @return
	 */
	public List<OrderInfoBean> getQuanBuOrderList(int orderId, String modifiedDate) {
		// 拼装SQL语句
		StringBuilder sbSql = new StringBuilder();
		String[] args = null;
		sbSql.append("SELECT * FROM ");
		sbSql.append(orderDao.getTableName());
		// WHERE
		if (!StringTool.strIsBlank(modifiedDate) && orderId > 0) {
			sbSql.append(" WHERE");
			// 订单更新时间条件
			sbSql.append(" Order_UpdateTime < ?");
			sbSql.append(" OR ");
			// 订单id条件
			sbSql.append(" (Order_Id < ?");
			sbSql.append(" AND");
			sbSql.append(" Order_UpdateTime = ?)");
			args = new String[]{modifiedDate, String.valueOf(orderId), modifiedDate};
		}
        // This sort order must match the cursor condition above; the id term breaks ties among
        // rows with the same update time.
        sbSql.append(" ORDER BY Order_UpdateTime DESC, Order_Id DESC");
        sbSql.append(" LIMIT ");
		// A positive id marks a follow-up page. An id of 0 or below means the first page, even if
		// modifiedDate is set.
		if (orderId > 0) {
            sbSql.append(PAGE_SIZE);
		} else {
            sbSql.append(FIRST_PAGE_SIZE);
		}

		// args stays null when no cursor is used, which matches a statement with no placeholders.
		List<OrderInfoBean> list = orderDao.getList(sbSql.toString(), args);
		return list;
	}

	/**
	 * 根据更新时间筛选订单
	 *
	 * @param modifiedDate
	 * @return
	 */
	public List<OrderInfoBean> getQuanBuOrderListByUpdateTime(String modifiedDate) {
		String tableName = orderDao.getTableName();

		// 生成查询语句
		String sql = "SELECT * FROM " + tableName +
				" WHERE Order_UpdateTime > ?" +
				" ORDER BY Order_UpdateTime DESC LIMIT " + FIRST_PAGE_SIZE;

		// Returns at most FIRST_PAGE_SIZE rows newer than modifiedDate, newest first.
		// String.valueOf turns a null modifiedDate into the text "null" rather than binding null.
		List<OrderInfoBean> list = orderDao.getList(sql, new String[]{String.valueOf(modifiedDate)});
		return list;
	}

	/**
	 * '待报价' 获取待报价订单(分页, 根据id和更新时间降序排列)
	 * @param orderId
	 * @param modifiedDate
	 * @return
	 */
	public List<OrderInfoBean> getDaiBaoJiaOrderList(int orderId, String modifiedDate) {
		// 拼装SQL语句
		StringBuilder sbSql = new StringBuilder();
		String[] args = null;
		sbSql.append("SELECT * FROM ");
		sbSql.append(orderDao.getTableName());
		// WHERE
		sbSql.append(" WHERE Order_Status = '2' AND QuotationInfo_QuotationStatus = '5'");
		if (!StringTool.strIsBlank(modifiedDate) && orderId > 0) {
			// The cursor is joined with AND and wrapped in parentheses so its OR stays inside.
			// Without them, rows older than the cursor would match whatever their status.
			sbSql.append(" AND (");
			// 订单更新时间条件
			sbSql.append(" Order_UpdateTime < ?");
			sbSql.append(" OR ");
			// 订单id条件
			sbSql.append(" (Order_Id < ?");
			sbSql.append(" AND");
			sbSql.append(" Order_UpdateTime = ?))");
			args = new String[]{modifiedDate, String.valueOf(orderId), modifiedDate};
		}
        sbSql.append(" ORDER BY Order_UpdateTime DESC, Order_Id DESC");
        sbSql.append(" LIMIT ");
		if (orderId > 0) {
            sbSql.append(PAGE_SIZE);
		} else {
            sbSql.append(FIRST_PAGE_SIZE);
		}

		List<OrderInfoBean> list = orderDao.getList(sbSql.toString(), args);
		return list;
	}

	/**
	 * 根据更新时间筛选的待报价订单
	 *
	 * @param modifiedDate
	 * @return
	 */
	public List<OrderInfoBean> getDaiBaoJiaOrderListByUpdateTime(String modifiedDate) {
		String tableName = orderDao.getTableName();

		// 生成查询语句
		StringBuilder sbSql = new StringBuilder();
		// The fragment goes between the table name and ORDER BY, so it must keep its leading
		// blank.
		sbSql.append(" WHERE Order_Status = '2' AND QuotationInfo_QuotationStatus = '5'");
		sbSql.append(" AND Order_UpdateTime > ? ");

		String sql = "SELECT * FROM " + tableName +
				sbSql.toString() +
				" ORDER BY Order_UpdateTime DESC LIMIT " + FIRST_PAGE_SIZE;

		List<OrderInfoBean> list = orderDao.getList(sql, new String[]{String.valueOf(modifiedDate)});
		return list;
	}

	/**
	 * 获取被选中订单(分页, 根据id和更新时间降序排列)
	 * @param orderId
	 * @param modifiedDate
	 * @return
	 */
	public List<OrderInfoBean> getBeiXuanZhongOrderList(int orderId, String modifiedDate) {
		// 拼装SQL语句
		StringBuilder sbSql = new StringBuilder();
		String[] args = null;
		sbSql.append("SELECT * FROM ");
		sbSql.append(orderDao.getTableName());
		// WHERE
		// 被选中
		sbSql.append(" WHERE ");
		// Each status combination sits in its own parentheses, and the whole OR group is wrapped
		// again so that the cursor's AND below applies to both.
		sbSql.append("((Order_Status = '4' and QuotationInfo_QuotationStatus in ('2','3')) ");
		// Order_OrderType <> '3' is not true for rows whose type is NULL, under SQL comparison
		// rules. addOrder and addAllOrder store "0" for empty types, which keeps such rows
		// matchable.
		sbSql.append("OR (Order_OrderType <> '3' and Order_Status = '3' and QuotationInfo_QuotationStatus = '3'))");
		// 时间条件
		if (!StringTool.strIsBlank(modifiedDate) && orderId > 0) {
			sbSql.append(" AND (");
			// 订单更新时间条件
			sbSql.append(" Order_UpdateTime < ?");
			sbSql.append(" OR ");
			// 订单id条件
			sbSql.append(" (Order_Id < ?");
			sbSql.append(" AND");
			sbSql.append(" Order_UpdateTime = ?))");
			args = new String[]{modifiedDate, String.valueOf(orderId), modifiedDate};
		}
        sbSql.append(" ORDER BY Order_UpdateTime DESC, Order_Id DESC");
        sbSql.append(" LIMIT ");
		if (orderId > 0) {
            sbSql.append(PAGE_SIZE);
		} else {
            sbSql.append(FIRST_PAGE_SIZE);
		}

		List<OrderInfoBean> list = orderDao.getList(sbSql.toString(), args);
		return list;
	}

	/**
	 * 根据更新时间筛选的被选中订单
	 *
	 * @param modifiedDate
	 * @return
	 */
	public List<OrderInfoBean> getBeiXuanZhongOrderListByUpdateTime(String modifiedDate) {
		String tableName = orderDao.getTableName();

		// 生成查询语句
		StringBuilder sbSql = new StringBuilder();
		sbSql.append(" WHERE ");
		sbSql.append("((Order_Status = '4' and QuotationInfo_QuotationStatus in ('2','3')) ");
		// Must stay identical to the filter in getBeiXuanZhongOrderList so that both views agree.
		sbSql.append("OR (Order_OrderType <> '3' and Order_Status = '3' and QuotationInfo_QuotationStatus = '3'))");
		sbSql.append(" AND Order_UpdateTime > ? ");

		String sql = "SELECT * FROM " + tableName +
				sbSql.toString() +
				" ORDER BY Order_UpdateTime DESC LIMIT " + FIRST_PAGE_SIZE;

		List<OrderInfoBean> list = orderDao.getList(sql, new String[]{String.valueOf(modifiedDate)});
		return list;
	}

	/**
	 * 获取成功订单(分页, 根据id和更新时间降序排列)
	 * @param orderId
	 * @param modifiedDate
	 * @return
	 */
	public List<OrderInfoBean> getChengGongOrderList(int orderId, String modifiedDate) {
		// 拼装SQL语句
		StringBuilder sbSql = new StringBuilder();
		String[] args = null;
		sbSql.append("SELECT * FROM ");
		sbSql.append(orderDao.getTableName());
		// WHERE
		// 付款成功的订单
		sbSql.append(" WHERE ((Order_Status = '5' AND QuotationInfo_QuotationStatus = '2' AND PayOrder_PayStatus = '3')");
		sbSql.append(" OR (Order_Status = '9' AND QuotationInfo_QuotationStatus = '2' AND PayOrder_PayStatus = '3'))");
		// 时间条件
		if (!StringTool.strIsBlank(modifiedDate) && orderId > 0) {
			sbSql.append(" AND (");
			// 订单更新时间条件
			sbSql.append(" Order_UpdateTime < ?");
			sbSql.append(" OR ");
			// 订单id条件
			sbSql.append(" (Order_Id < ?");
			sbSql.append(" AND");
			sbSql.append(" Order_UpdateTime = ?))");
			args = new String[]{modifiedDate, String.valueOf(orderId), modifiedDate};
		}
        sbSql.append(" ORDER BY Order_UpdateTime DESC, Order_Id DESC");
        sbSql.append(" LIMIT ");
		if (orderId > 0) {
            sbSql.append(PAGE_SIZE);
		} else {
            sbSql.append(FIRST_PAGE_SIZE);
		}

		List<OrderInfoBean> list = orderDao.getList(sbSql.toString(), args);
		return list;
	}

	/**
	 * 根据更新时间筛选的成功订单
	 *
	 * @param modifiedDate
	 * @return
	 */
	public List<OrderInfoBean> getChengGongOrderListByUpdateTime(String modifiedDate) {
		String tableName = orderDao.getTableName();

		// 生成查询语句
		StringBuilder sbSql = new StringBuilder();
		sbSql.append(" WHERE ((Order_Status = '5' AND QuotationInfo_QuotationStatus = '2' AND PayOrder_PayStatus = '3')");
		sbSql.append(" OR (Order_Status = '9' AND QuotationInfo_QuotationStatus = '2' AND PayOrder_PayStatus = '3'))");
		sbSql.append(" AND Order_UpdateTime > ? ");

		String sql = "SELECT * FROM " + tableName +
				sbSql.toString() +
				" ORDER BY Order_UpdateTime DESC LIMIT " + FIRST_PAGE_SIZE;

		List<OrderInfoBean> list = orderDao.getList(sql, new String[]{String.valueOf(modifiedDate)});
		return list;
	}

	/**
	 * 查询客户订单列表
	 *
	 * @return
	 */
	public List<OrderInfoBean> getOrderListBySearchCustomerMobile(String mobileNumber, int orderId, String modifiedDate) {
		// 拼装SQL语句
		StringBuilder sbSql = new StringBuilder();
		// The phone number binds to the first placeholder. When the cursor is added, the array is
		// rebuilt with the phone number first and the three cursor values after it, in statement
		// order.
		String[] args = new String[]{mobileNumber};
		sbSql.append("SELECT * FROM ");
		sbSql.append(orderDao.getTableName());
		// WHERE
		sbSql.append(" WHERE User_PhoneNumber = ?");
		// 时间条件
		if (!StringTool.strIsBlank(modifiedDate) && orderId > 0) {
			sbSql.append(" AND (");
			// 订单更新时间条件
			sbSql.append(" Order_UpdateTime < ?");
			sbSql.append(" OR ");
			// 订单id条件
			sbSql.append(" (Order_Id < ?");
			sbSql.append(" AND");
			sbSql.append(" Order_UpdateTime = ?))");
			args = new String[]{mobileNumber, modifiedDate, String.valueOf(orderId), modifiedDate};
		}
        sbSql.append(" ORDER BY Order_UpdateTime DESC, Order_Id DESC");
        sbSql.append(" LIMIT ");
		if (orderId > 0) {
            sbSql.append(PAGE_SIZE);
		} else {
            sbSql.append(FIRST_PAGE_SIZE);
		}

		List<OrderInfoBean> list = orderDao.getList(sbSql.toString(), args);
		return list;
	}

	/**
	 * 根据更新时间筛选的客户订单列表
	 *
	 * @param modifiedDate
	 * @return
	 */
	public List<OrderInfoBean> getOrderListBySearchCustomerMobileByUpdateTime(String mobileNumber, String modifiedDate) {
		String tableName = orderDao.getTableName();

		// 生成查询语句
		StringBuilder sbSql = new StringBuilder();
		sbSql.append(" WHERE User_PhoneNumber = ?");
		sbSql.append(" AND Order_UpdateTime > ? ");

		String sql = "SELECT * FROM " + tableName +
				sbSql.toString() +
				" ORDER BY Order_UpdateTime DESC LIMIT " + FIRST_PAGE_SIZE;

		// Arguments follow placeholder order: the phone number, then the lower bound on update
		// time.
		List<OrderInfoBean> list = orderDao.getList(sql, new String[]{mobileNumber, String.valueOf(modifiedDate)});
		return list;
	}

	/*------------------
			详情界面
	------------------*/

	/**
	 * 查找客户其他订单
	 *
	 * @return
	 */
	public List<OrderInfoBean> getOtherOrderListByCustomerId(String customerId, String orderId) {
		String tableName = orderDao.getTableName();
		// 生成查询语句
		String sql = "SELECT * FROM " + tableName +
				" WHERE Order_UserId = ? AND Order_Id <> ? ORDER BY Order_UpdateTime DESC";

		// Lists every order of the same user except the one given, newest update first, with no
		// page limit.
		List<OrderInfoBean> list = orderDao.getList(sql, new String[]{customerId, orderId});
		return list;
	}

	// 当前订单列表中的最后更新时间
	public String getLastUpdateTime() {
		// Fallback start time, used when the query returns no row or a null first row. It is then
		// converted like any stored value.
		String lastUpdateTime = "1900/01/01 00:00:00";

		String tableName = orderDao.getTableName();
		// 生成查询语句
		String sql = "SELECT * FROM " + tableName +
				" ORDER BY Order_UpdateTime DESC LIMIT 1";
		// 查询
		List<OrderInfoBean> list = orderDao.getList(sql, null);
		if (list != null && list.size() > 0) {
			if (list.get(0) != null) {
				lastUpdateTime = list.get(0).getOrder_UpdateTime();
			}
		}
		// Converts from the stored slash format to a compact 17-digit form. The parse pattern has
		// no milliseconds, so the last three digits are always 000. A null or unparsable value
		// lands in catch, and the method returns a fixed earliest value in the compact form.
		try {
			// 日期类型规定
			DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// 日期类型转换
			Date date = format.parse(lastUpdateTime);

			DateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			lastUpdateTime = format2.format(date);
		} catch (Exception e) {
			lastUpdateTime = "19000101000000000";
		}
		return lastUpdateTime;
	}

	// 查询最后更新的一条订单信息
	public OrderInfoBean getLastUpdateData() {
		String tableName = orderDao.getTableName();
		// 生成查询语句
		String sql = "SELECT * FROM " + tableName +
				" ORDER BY Order_UpdateTime DESC, cast(Order_Id as integer) DESC  LIMIT 1";
		// 查询
		List<OrderInfoBean> list = orderDao.getList(sql, null);
		// Returns null both for an empty table and for a null first element.
		if (list != null && list.size() > 0) {
			if (list.get(0) != null) {
				return list.get(0);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	// 清空表中所有数据
	public void clearTableData() {
		String tableName = orderDao.getTableName();
		// Removes every row in one statement, outside any transaction started by this class.
		orderDao.execSQL("DELETE FROM " + tableName);
	}
}
