/*
 * Lists the navigation targets a web page can request, each carrying an int code.
 * Navigation.fromJson reads that code from the "type" key, and fromValue turns it back into a
 * constant. The @SerializedName strings give the same codes in decimal for Gson, for example "101"
 * for 0x0065.
 */
package com.dx168.efsmobile.webview;

import com.google.gson.annotations.SerializedName;

public enum NavigationPlace {

    //默认
    @SerializedName("0")
    None(0x0000),
    //客服聊天
    @SerializedName("1")
    Chat(0x0001),
    //活动
    @SerializedName("2")
    Activity(0x0002),
    //文章
    @SerializedName("3")
    Article(0x0003),
    /**
     * 抽奖
     */
    @SerializedName("4")
    Lotto(0x0004),
    /**
     * 开户
     */
    @SerializedName("5")
    OpenAccount(0x0005),


    //直播
    @SerializedName("8")
    Live(0x0008),
    //黄金鉴证
    @SerializedName("9")
    HJJT(0x0009),
    @SerializedName("10")
    JumpToDownloadApp(0x000A),

    //app注册
    @SerializedName("101")
    APPREGISTER(0x0065),

    //行情跳转
    @SerializedName("102")
    Quote(0x0066),

    //原生登录
    @SerializedName("103")
    Login(0x0067),
    //绑定手机号
    @SerializedName("104")
    BindPhone(0x0068),

    //===============开户相关的协议===============
    //手机号注册
    @SerializedName("108")
    Register(0x006C),

    //本人证件正面照
    @SerializedName("201")
    IdCardFront(0x00c9),
    //本人证件背面照
    @SerializedName("202")
    IdCardBack(0x00ca),
    //===开户结束
    //买入
    @SerializedName("5001")
    BuyBid(0x1389),
    //卖出
    @SerializedName("5002")
    SellBid(0x138a),
    //转账
    @SerializedName("5004")
    Transfer(0x138c),
    //交易账户登录
    @SerializedName("20000")
    TradeLogin(0x4e20),
    //返回到开户
    @SerializedName("20001")
    BackToOpenAccount(0x4e21),
    //进入直播大厅
    @SerializedName("20002")
    JumpToHome(0x4e22),
    //直播
    @SerializedName("100000")
    LiveTv(0x186A0);

    private NavigationPlace(int value) {
        this.value = value;
    }

    /**
     * The protocol code. Each hex literal equals its serialized decimal name, for example 0x4e20
     * is 20000 and 0x186A0 is 100000.
     */
    private int value;

    public int getValue() {
        return value;
    }

    /**
     * Maps a code back to its constant through an explicit switch, not by scanning values(), so
     * every new constant needs its own case here. The code 0, the unused gaps such as 6 or 7, and
     * any unknown code all fall through to None, which Navigator then handles in its default
     * branch.
     */
    public static NavigationPlace fromValue(int value) {
        switch (value) {
            case 0x0001: {
                return Chat;
            }
            case 0x0002: {
                return Activity;
            }
            case 0x0003: {
                return Article;
            }
            case 0x0004: {
                return Lotto;
            }
            case 0x0005: {
                return OpenAccount;
            }
            case 0x0008: {
                return Live;
            }
            case 0x0009: {
                return HJJT;
            }
            case 0x000A: {
                return JumpToDownloadApp;
            }
            case 0x0065: {
                return APPREGISTER;
            }
            case 0x0066: {
                return Quote;
            }
            case 0x0067: {
                return Login;
            }
            case 0x0068: {
                return BindPhone;
            }
            case 0x006C: {
                return Register;
            }
            case 0x00c9: {
                return IdCardFront;
            }
            case 0x00ca: {
                return IdCardBack;
            }
            case 0x1389: {
                return BuyBid;
            }
            case 0x138a: {
                return SellBid;
            }
            case 0x138c: {
                return Transfer;
            }
            case 0x4e20: {
                return TradeLogin;
            }
            case 0x4e21: {
                return BackToOpenAccount;
            }
            case 0x4e22: {
                return JumpToHome;
            }
            case 0x186A0: {
                return LiveTv;
            }
        }
        return None;
    }

}
