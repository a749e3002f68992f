/*
 * Request parameter models for the trading server: each nested class is a bag of public fields
 * that toJson turns into a JSON body, with @SerializedName choosing each key. Gson writes
 * inherited fields too, so every subclass sends TOKEN, subclasses of TradeParameter add loginacc,
 * BankFundParameter adds CUSTTRADEID, and BaseOrderParameter adds Commission and BidBond. Callers
 * fill the fields and then call toJson; no class checks or derives any value. Which keys a body
 * carries therefore depends on which base class a request extends.
 */
package com.dx168.trade.model;

import com.nortevio.data.Jsonable;
import com.dx168.trade.TradeGsonHelper;
import com.dx168.trade.model.e.BuyOrSalType;
import com.dx168.trade.model.e.ConditionType;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.Date;

public class Parameter implements Jsonable {
    @SerializedName("TOKEN")
    public String token;//登录口令

    @Override
    public String toJson() {
        // The Gson instance comes from TradeGsonHelper, so how Date fields, enums and null values
        // are written depends on that helper's configuration, not on this class.
        Gson gson = TradeGsonHelper.getGson();
        return NBSGsonInstrumentation.toJson(gson, this);
    }

    /**
     * Sends traderId under "loginacc". TradeIdParameter sends its traderId under "TRADEID", so the
     * two classes are not interchangeable.
     */
    public static class TradeParameter extends Parameter {
        @SerializedName("loginacc")
        public String traderId; //登录帐号

    }

    /**
     * Extends Parameter directly, so its body holds only TOKEN and TRADEID, with no loginacc key.
     */
    public static class TradeIdParameter extends Parameter {
        @SerializedName("TRADEID")
        public String traderId;//客户号
    }
    /**
     * 登陆信息封装
     */
    public static class LoginParamter extends TradeParameter {
        /**
         * The password goes out under lowercase token, which is a different key from the inherited
         * uppercase TOKEN, so a login body carries both of them alongside loginacc and brokerid.
         */
        @SerializedName("token")
        public String tradePassword; //帐号密码
        @SerializedName("brokerid")
        public String brokerId; //经纪公司代码
        //登陆类型 0 登录游陪账号 1 先登录模拟，再切换到真实
        @SerializedName("usertype")
        public int usertype;
    }

    /**
     * 找回交易密码
     */
    public static class FindPasswordParameter extends Parameter {
        /**
         * Extends Parameter directly, so the body is TOKEN, TRADEACCOUNT and PHONE, with no
         * loginacc.
         */
        @SerializedName("TRADEACCOUNT")
        public String tradeAccount; //用户名
        @SerializedName("PHONE")
        public String phone; //手机号码
    }

    /**
     * 修改密码
     */
    public static class ModifyPasswordParameter extends TradeParameter {
        @SerializedName("OldPassword")
        public String oldPwd;//旧密码

        @SerializedName("NewPassword")
        public String newPwd; //新密码
    }

    /**
     * 修改资金密码
     */
    public static class ModifyFundPwdParameter extends TradeParameter {
        /**
         * Uses the same OldPassword and NewPassword keys as ModifyPasswordParameter; only the
         * extra CurrencyID key tells the two bodies apart.
         */
        @SerializedName("OldPassword")
        public String oldPwd; //旧密码

        @SerializedName("NewPassword")
        public String newPwd; //新密码

        @SerializedName("CurrencyID")
        public String currencyId; //币种代码
    }
    /**
     * 修改出入金银行信息
     */
    public static class ModifyBankInfoParamter extends TradeParameter {
        @SerializedName("BANKID")
        public String bankId; //银行代码

        @SerializedName("BANKNO")
        public String bankNo; //银行账号
    }

    /**
     * 未成交委托
     */
    public static class DelegateOrderParameter extends Parameter {
        /**
         * No loginacc is sent because this class extends Parameter; buyOrSal is an enum, so its
         * JSON form is whatever the shared Gson produces for BuyOrSalType.
         */
        @SerializedName("TPADRESS")
        public String tpAdress;//上一条请求节点号

        @SerializedName("PRICE")
        public double price;//价格

        @SerializedName("WAREID")
        public String wareId;//商品编号

        @SerializedName("BUYORSAL")
        public BuyOrSalType buyOrSal;//买卖方向

        @SerializedName("NUM")
        public int num;//数量

    }

    /**
     * 删除委托
     */
    public static class LimitOrderCancelParameter extends Parameter {
        /**
         * Sends the same ID, OrderID and Type keys as RevokeProfitLossParameter, but it extends
         * Parameter, so it sends no loginacc.
         */
        @SerializedName("ID")
        public String ID;//大会员ID号

        @SerializedName("OrderID")
        public String OrderID;//原委托的订单流水号
        @SerializedName("Type")
        public int Type;//0-删除全部 1-删除买单 2-删除卖单
    }

    /**
     * 查看历史记录
     */
    public static class HistoryParameter extends TradeParameter {
        //不占用节点 老版本
        @SerializedName("HDATE")
        public Date hdate;

    }

    /**
     * time, lastSeqno and beginTime start as empty strings, so a first page request sends empty
     * values rather than null for them; pageSize is a String, not a number, and the Date fields
     * follow the shared Gson date format.
     */
    public static class NewHistoryParameter extends TradeParameter {
        @SerializedName("BEGINDATE")
        public Date beginDate;
        @SerializedName("TIME")
        public String time = "";
        @SerializedName("PAGESIZE")
        public String pageSize;//条数  一页至少1条
        @SerializedName("DATE")
        public Date date;//日期
        //新增加字段，用户分页使用
        @SerializedName("LASTSEQNO")
        public String lastSeqno = "";
        @SerializedName("BEGINTIME")
        public String beginTime = "";
    }

    /* ***********************************条件单请求参数解析************************************/
    /**
     * 条件单委托
     */
    public static class ConditionOrderParameter extends TradeParameter {

        @SerializedName("WAREID")
        public String wareId;//交易商品

        /**
         * condition is an enum, so its JSON form is whatever the shared Gson produces for
         * ConditionType.
         */
        @SerializedName("CONDITION")
        public ConditionType condition;//触发条件

        @SerializedName("TOUCHPRICE")
        public double touchPrice;//条件触发价

        /**
         * **注意** 该字段在组合委托中起两种含义
         * 0.:表示价格为当前市场价
         * 1.:表示价格为指定价格，此时PRICE的值 为该价格
         */
        @SerializedName("PRICE")
        public double price;//委托价格 在条件触发之后委托的价格

        @SerializedName("NUM")
        public int num;//委托数量

        @SerializedName("BUYORSAL")
        public BuyOrSalType buyOrSal; //买卖方向

        @SerializedName("VALIDDATE")
        public Date validDate;//条件有效期

        @SerializedName("IPADDRESS")
        public String ipAddress; //登陆用户的IP 或者机器码,直接传空串即可
    }

    /**
     * 条件单撤单
     */
    public static class ConditionCancelParameter extends TradeParameter {
        /**
         * Has the same keys and base class as StopProfitLossCancelParameter, so the two produce
         * identical JSON for the same values.
         */
        @SerializedName("WAREID")
        public String wareId;//交易商品

        @SerializedName("SERIALNO")
        public String serialNo;//条件单订单号

        @SerializedName("IPADDRESS")
        public String ipAddress; //登陆用户的IP 或者机器码,直接传空串即可

        @SerializedName("FDATE")
        public Date fdate;//历史数据查询的日期,目前应该可以传当天日期,注意下使用 date 数据
    }

    /**
     * Extends TradeParameter, so unlike LimitOrderCancelParameter its body also includes loginacc.
     */
    public static class RevokeProfitLossParameter extends TradeParameter {
        @SerializedName("ID")
        public String ID; //大会员ID号

        @SerializedName("OrderID")
        public String OrderID; //原委托的订单流水号

        @SerializedName("Type")
        public int Type; //、删除委托类型：：0---删除全部1---删除买2---删除卖
    }
    /**
     * 止盈止损下单
     */
    public static class StopProfitLossOrderParameter extends TradeParameter {

        /**
         * num and the two prices are primitives, so if they are left unset they go out as 0 and
         * 0.0 rather than being left out.
         */
        @SerializedName("SUBNO")
        public String subNo; //原有持仓的流水号

        @SerializedName("WAREID")
        public String wareId; //交易商品

        @SerializedName("NUM")
        public int num;//委托数量  只能是全部，不能部分

        @SerializedName("UPPRICE")
        public double upPrice;//止盈价格

        @SerializedName("DOWNPRICE")
        public double downPrice;//止损价格

        @SerializedName("VALIDDATE")
        public Date validDate;//有效日期

        @SerializedName("IPADDRESS")
        public String ipAddress; //登陆用户的IP 或者机器码,直接传空串即可

    }
    /**
     * 删除止盈止损订单
     */
    public static class StopProfitLossCancelParameter extends TradeParameter {
        @SerializedName("WAREID")
        public String wareId;//交易商品

        @SerializedName("SERIALNO")
        public String serialNo;//条件单订单号

        @SerializedName("IPADDRESS")
        public String ipAddress; //登陆用户的IP 或者机器码,直接传空串即可

        @SerializedName("FDATE")
        public Date fdate;//历史数据查询的日期,目前应该可以传当天日期,注意下使用 date 数据
    }

    /**
     * 修改交易密码
     */
    public static class ModifyFundPasswordParameter extends BankFundParameter {
        /**
         * Through BankFundParameter and TradeParameter the body carries TOKEN, loginacc,
         * CUSTTRADEID, BANKID and NCUSTMONEYPWD.
         */
        @SerializedName("BANKID")
        public String bankId;//银行代码

        @SerializedName("NCUSTMONEYPWD")
        public String ncustMoneyPwd;//新资金密码

    }

    /**
     * 银转期入金出金
     */
    public static class OutInFundParameter extends BankFundParameter {
        /**
         * These keys are mixed case while the inherited CUSTTRADEID and loginacc keep their own
         * casing; each key string is sent exactly as written in its annotation.
         */
        @SerializedName("BankPsw")
        public String bankPsw;//银行密码
        @SerializedName("FundPsw")
        public String fundPsw;//资金密码
        @SerializedName("Type")
        public int type;//出入金方向
        @SerializedName("Amount")
        public double amount;//交易金额
        @SerializedName("Currency")
        public int currency;//币种标识
    }

    /**
     * 期转银
     */
    public static class TransferRecordParameter extends Parameter {
    }

    /**
     * Adds CUSTTRADEID on top of TOKEN and loginacc for ModifyFundPasswordParameter,
     * OutInFundParameter, TransferAccountDetailParameter and MarketFundParameter; declaring it
     * after some of them is legal for nested classes.
     */
    public static class BankFundParameter extends TradeParameter {
        @SerializedName("CUSTTRADEID")
        public String custTradeId;//客户交易ID

    }

    /**
     * 转账明细
     */
    public static class TransferAccountDetailParameter extends BankFundParameter {
        @SerializedName("CUSTBANKACCTNO")
        public String custBankAcctNo;
        @SerializedName("BANKID")
        public String bankId;
        @SerializedName("MONEYTYPE")
        public int moneyType;//钱币种类

    }

    /**
     * 银转期明细
     */
    public static class MarketFundParameter extends BankFundParameter {
        @SerializedName("BANKID")
        public String bankId;
        @SerializedName("BUSINTYPE")
        public int businType;//业务方式
        @SerializedName("MONEYTYPE")
        public int moneyType;// 钱币种类
        @SerializedName("MONEYSTY")
        public int moneysType;//发生金额起始值查询条件
        @SerializedName("MEMO")
        public String memo;//备注

    }
    /**
     * 查询是否需要密码
     */
    public static class IsNeedPasswordParameter extends TradeParameter {
        /**
         * ioType is a String, while the comparable type fields in the transfer classes are ints.
         */
        @SerializedName("IOTYPE")
        public String ioType;//转账类型
        @SerializedName("BANKID")
        public String bankId;
    }
    /**
     * 进行修改手机号数据请求 获取验证码
     */
    public static class TradePwdParameter extends Parameter {
        @SerializedName("TRADEPASS")
        public String tradePwd;//组装交易密码md5加密传输

    }

    /**
     * 校验交易密码
     */
    public static class VarifCodeParameter extends Parameter {
        /**
         * The key here is TRADERID, while TradeIdParameter uses TRADEID; values meant for one
         * class will not be read under the other's key.
         */
        @SerializedName("TRADERID")
        public String traderId;//客户号
        @SerializedName("IPADDRESS")
        public String ipAddress; //登陆用户的IP 或者机器码,直接传空串即可
    }


    /**
     * 重置交易密码
     */
    public static class ResetPasswordParameter extends Parameter {
        @SerializedName("TRADERID")
        public String traderId;//客户号
        @SerializedName("IPADDRESS")
        public String ipAddress; //登陆用户的IP 或者机器码,直接传空串即可
        @SerializedName("NEWPWD")
        public String newPWD;//按系统要求组编码后的密码明文加密串，md5加密传输
        @SerializedName("VERIFCODE")
        public String verifCode;//通过旧密码或者验证码校验后返回的识别串，需要保存，用于之后接口修改手机号/修改密码的校验识别串
    }

    /**
     * 银期划转提币申请
     */
    public static class ExtractCashParameter extends Parameter {
        /**
         * Uses the same CUSTTRADEID key as BankFundParameter but extends Parameter, so no loginacc
         * is sent.
         */
        @SerializedName("CUSTTRADEID")
        public String custTradeId;//客户号
        @SerializedName("ORDERMONEY")
        public double orderMoney;//提币订单金额
        @SerializedName("REQIP")
        public String reqIp; //登陆用户的IP 或者机器码,直接传空串即可
    }


    /**
     * 银期划转提币余额查询
     */
    public static class ExtractCashBalanceParameter extends Parameter {
        @SerializedName("CUSTTRADEID")
        public String custTradeId;//客户号
        @SerializedName("REQIP")
        public String reqIp; //登陆用户的IP 或者机器码,直接传空串即可
    }

    /**
     * queryDate is a String rather than a Date, so it skips the Gson date format and goes out
     * exactly as the caller formatted it.
     */
    public static class ExtractCashDetailParameter extends Parameter {
        @SerializedName("CUSTTRADEID")
        public String custTradeId;//客户号
        @SerializedName("REQIP")
        public String reqIp; //登陆用户的IP 或者机器码,直接传空串即可
        @SerializedName("QUERYDATE")
        public String queryDate;

    }

    /**
     * The body holds TOKEN, Commission and BidBond plus the keys below; LimitCloseOrderParameter
     * sends the same order keys and lacks only those two inherited ones.
     */
    public static class LimitPriceOrderParameter extends BaseOrderParameter {

        @SerializedName("ID")
        public String id;//大会员ID号
        @SerializedName("dir")
        public int dir;//买卖方向，0：买入 1：卖出
        @SerializedName("qty")
        public int qty;//委托数量
        @SerializedName("price")
        public double price;//价格
        @SerializedName("HPID")
        public String HPID;//持仓ID号
        @SerializedName("EType")
        public int eType;
        @SerializedName("weight")
        public double weight;
        @SerializedName("SLPrice")
        public double slPrice;
        @SerializedName("TPPrice")
        public double tpPrice;
    }

    /**
     * Base of LimitPriceOrderParameter and OpenMarketOrderParameter; both values are primitive
     * doubles, so an unset one is sent as 0.0.
     */
    public static class BaseOrderParameter extends Parameter {
        /**
         * 保证金
         */
        @SerializedName("Commission")
        public double commission;

        /**
         * 止损
         */
        @SerializedName("BidBond")
        public double bidBond;
    }

    /**
     * 限价平仓
     */
    public static class LimitCloseOrderParameter extends Parameter {
        @SerializedName("ID")
        public String ID;//大会员ID号
        @SerializedName("qty")
        public int qty;//委托数量
        @SerializedName("price")
        public double price;//价格
        @SerializedName("HPID")
        public String HPID;//持仓ID号
        @SerializedName("dir")
        public int dir;//买卖方向，0：买入 1：卖出
        @SerializedName("EType")
        public int eType;
        @SerializedName("weight")
        public double weight;
        @SerializedName("SLPrice")
        public double slPrice;
        @SerializedName("TPPrice")
        public double tpPrice;
    }

    /**
     * 市价开仓
     */
    public static class OpenMarketOrderParameter extends BaseOrderParameter {
        @SerializedName("ID")
        public String id;//大会员ID号
        @SerializedName("dir")
        public int dir;//买卖方向，0：买入 1：卖出
        @SerializedName("price")
        public double price;//价格
        @SerializedName("HPID")
        public String HPID;//持仓ID号
        @SerializedName("qty")
        public int qty;//委托数量
        @SerializedName("pt")
        public int pt;
        @SerializedName("weight")
        public double weight;
    }

    /**
     * 市价平仓
     */
    public static class CloseMarketOrderParameter extends Parameter {
        /**
         * Sends the same keys as OpenMarketOrderParameter except the inherited Commission and
         * BidBond.
         */
        @SerializedName("ID")
        public String ID;//大会员ID号
        @SerializedName("dir")
        public int dir;//买卖方向，0：买入 1：卖出
        @SerializedName("price")
        public double price;//价格
        @SerializedName("HPID")
        public String HPID;//持仓ID号
        @SerializedName("qty")
        public int qty;//委托数量
        @SerializedName("pt")
        public int pt;
        @SerializedName("weight")
        public double weight;
    }

    /**
     * 批量市价平仓
     */
    public static class CloseBatchMarketOrder extends Parameter {
        /**
         * Sends the same keys as CloseMarketOrderParameter except HPID.
         */
        @SerializedName("ID")
        public String ID;//大会员ID号
        @SerializedName("dir")
        public int dir;//买卖方向，0：买入 1：卖出
        @SerializedName("price")
        public double price;//价格
        @SerializedName("qty")
        public int qty;//委托数量
        @SerializedName("pt")
        public int pt;
        @SerializedName("weight")
        public double weight;
    }

    /**
     * startDate and endDate are longs, not Date objects, so they skip the Gson date format and go
     * out as plain numbers.
     */
    public static class QueryHistoryParameter extends Parameter {
        @SerializedName("customeraccountid")
        public String customeraccountid;
        @SerializedName("startDate")
        public long startDate;
        @SerializedName("endDate")
        public long endDate;
    }

    /**
     * 分页
     * 使用不能怼数据进行请求
     */
    public static class QueryHistoryPageParameter extends Parameter {
        /**
         * Sends the same keys as QueryHistoryParameter plus pageNum and pageSize.
         */
        @SerializedName("customeraccountid")
        public String customeraccountid;
        @SerializedName("startDate")
        public long startDate;
        @SerializedName("endDate")
        public long endDate;
        @SerializedName("pageNum")
        public long pageNum;
        @SerializedName("pageSize")
        public long pageSize;
    }

    /**
     * 期货单独请求类
     */
    public static class QHCreateOrderParameter extends Parameter implements Cloneable {
        /**
         * 报单价格条件
         */
        public String OPT_LimitPrice;
        /**
         * 开平仓标志
         */
        public String FTDC_OF_Open;
        /**
         * 符合查询参数的合约代码
         */
        public String InstrumentID;
        public String Direction;
        public String HF_Speculation;
        /**
         * 有效期类型
         */
        public String TC_GFD;
        /**
         * 触发条件
         */
        public String CC_Immediately;
        public String InstrunmentName;
        public String FCC_NotForceClose;
        /**
         * 数量
         */
        public int Volume;
        public String VC_AV;
        /**
         * 委托价格
         */
        public double LimitPrice;

        /**
         * Object.clone makes a shallow field-by-field copy that includes the inherited token;
         * since every field is a String or a primitive, the copy can be changed without touching
         * the original. Because the class implements Cloneable the catch is not reached, but if it
         * were, the method would return null.
         */
        @SuppressWarnings("TryWithIdenticalCatches")
        @Override
        public QHCreateOrderParameter clone() {
            QHCreateOrderParameter qhCreateOrderParameter = null;
            try {
                qhCreateOrderParameter = (QHCreateOrderParameter) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return qhCreateOrderParameter;
        }
    }

    /**
     * 成交查询，startDate/endDate 为当日的起止时间 HH:mm:ss
     */
    public static class OrderQueryParameter extends Parameter {
        @SerializedName("startDate")
        public String startDate;
        @SerializedName("endDate")
        public String endDate;
    }

    /**
     * 委托查询(当日全部委托)
     */
    public static class QueryOrderParameter extends Parameter {
    }

    /**
     * 撤单
     */
    public static class HandleOrderParameter extends Parameter {
        /**
         * These keys are the bare field names; OrderSysID has the same name as the field in
         * OrderResult, so a value read there can be copied straight into this request.
         */
        public String ExchangeID;//交易所代码
        public String OrderSysID;//报单编号
    }
}
