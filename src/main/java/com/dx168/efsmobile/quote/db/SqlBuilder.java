/*
 * Builds raw SQLite statement text for the instrument search over the InstCode table, plus index
 * creation and a parameterised insert. build chooses a template from the raw pattern: any ASCII
 * digit selects a code-or-name search, otherwise any Chinese character selects a name search,
 * otherwise a code search. The pattern has single quotes doubled and is wrapped in % for a
 * substring LIKE, then String.format fills the template's %s slots with it and the %d slot with
 * the row limit. buildInsert pairs INSERT_SQL with its fourteen arguments in column order. build
 * uses only three of the templates; BASE_SQL, CODE_SQL and PINYIN_SQL are filled by callers.
 */
package com.dx168.efsmobile.quote.db;

import android.util.Pair;

import com.nortevio.data.customequote.InstCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc:用于构建搜索时所使用的Sql语句
 */

public class SqlBuilder {

    //用于生成表的索引
    public static String CREATE_INDEX = "create index if not exists index_stock on InstCode(stockId);"
            + "create index if not exists index_pinyin on InstCode(pinyin);";

    /**
     * 构建SQL语句。按有数字的、有汉字的和只有字符的分别构建
     * @param pattern 模式
     * @return
     */
    public static String build(String pattern){
        // Uses DEFAULT_COUNT, so at most 50 rows are returned.
        return SqlBuilder.build(pattern, DEFAULT_COUNT);
    }

    /**
     * 构建SQL语句
     * @param pattern
     * @return
     */
    public static String build(String pattern,int count){

        StringBuilder stringBuilder = new StringBuilder();

        StringBuilder patternBuilder = new StringBuilder();

        //转义单引号，避免输入内容破坏SQL语句
        String escapedPattern = pattern.replace("'", "''");

        String sql = "";
        if(hasDigit(pattern)){//如果模式中包含有数字的话
            patternBuilder.append("%");
            patternBuilder.append(escapedPattern);
            patternBuilder.append("%");

            // The same wrapped pattern fills both %s slots, one for stockId and one for stockName;
            // String.format takes the StringBuilder's text.
            sql = String.format(CODE_NAME_SQL, patternBuilder,patternBuilder,count);
        }else if(isContainChinese(pattern)){//模式中包含有汉字
            patternBuilder.append("%");
            patternBuilder.append(escapedPattern);
            patternBuilder.append("%");
            sql = String.format(CHINESE_SQL,patternBuilder, count);
        }else{//只有字符，按代码查询
            patternBuilder.append("%");
            patternBuilder.append(escapedPattern);
            patternBuilder.append("%");
            sql = String.format(CHARACTER_SQL,patternBuilder, count);
        }
        return sql;
    }

    /**
     * 模式中是否包含有数字
     * @param content
     * @return
     */
    public static boolean hasDigit(String content){
        boolean flag = false;
        // matches() must cover the whole string, hence the .* on both sides; \d matches only ASCII
        // 0 to 9 here, so full-width digits do not count.
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches()) flag = true;
        return flag;
    }

    public static boolean isContainChinese(String str) {
        // find() succeeds on a single character in the CJK Unified Ideographs range U+4E00 to
        // U+9FA5 anywhere in the string.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 预处理表插入SQL
     */
    public static String INSERT_SQL = " insert into " +
            " InstCode " +
            " (marketId, marketname, innerId, stockId, stockName, status, isMain, isMainPush, productType, decimalNum, priTick, volMul, details, indexNum ) " +
            " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Argument order must follow the column list in INSERT_SQL: the thirteenth, the instrument's
     * JSON, fills details, and getIndex fills indexNum.
     */
    public static  Pair<String,Object[]> buildInsert(InstCode instCode){
        Object[] args = {instCode.getExch(),
                instCode.getExchNm(),
                instCode.getEi(),
                instCode.getInst(),
                instCode.getInstNm(),
                instCode.getStat(),
                instCode.getIsMain(),
                instCode.getIsMainPush(),
                instCode.getProductType(),
                instCode.getDecimalNum(),
                instCode.getPriTick(),
                instCode.getVolMul(),
                instCode.toJson(),
                instCode.getIndex()
        };
        return new Pair<>(INSERT_SQL, args);
    }



    /**
     * 默认显示数量
     */
    public static int DEFAULT_COUNT = 50;
    /**
     * 输入的内容为中文
     */
    private static final String CHINESE_SQL = new StringBuilder().append(" select id as Id, marketId, digit, innerId, stockId, stockName, stockType, status, details")
            .append(" from InstCode ")
            .append(" where stockName like '%s' ")
            .append(" order by stockId")
            .append(" limit 0,%d ").toString();


    //输入的内容包含数字，按代码或名称查询
    public static String CODE_NAME_SQL = new StringBuilder().append(" select distinct id as Id,marketId,digit,innerId,stockId ,stockName,stockType ,status, details")
            .append(" from  InstCode")
            .append(" where stockId like '%s'  or  stockName like '%s' ")
            .append(" order by stockId ")
            .append(" limit 0,%d").toString();

    /**
     * %s takes a subquery that must supply a level column, such as a filled CODE_SQL, and results
     * sort by that level before stockId.
     */
    public static String BASE_SQL = new StringBuilder()
            .append(" select distinct id as Id,marketId,digit,innerId,stockId ,stockName,stockType ,status, details")
            .append(" from (%s) ")
            .append(" order by level,stockId ")
            .append(" limit 0,%d")
            .toString();

    /**
     * 查询是只有字符的，没有数字
     */
    public static String CHARACTER_SQL  = new StringBuilder().append(" select distinct id as Id, marketId, digit, innerId, stockId, stockName, stockType, status, details ")
            .append(" from InstCode ")
            .append(" where stockId like '%s' ")
            .append(" order by stockId ")
            .append(" limit 0,%d").toString();

    /**
     * 用拼音进行查询
     */
    public static String PINYIN_SQL = new StringBuilder().append(" select distinct id as Id, marketId, digit, innerId, stockId, stockName, stockType, status, details ")
            .append(" from InstCode ")
            .append(" where pinyin like '%s' ")
            .append(" order by stockId ")
            .append(" limit 0,%d").toString();

    /**
     * The first %s is the expression used as level and the second is the stockId pattern, so one
     * filled copy per level can feed BASE_SQL.
     */
    public static String CODE_SQL = new StringBuilder()
            .append(" select id, digit, marketId, innerId, stockId, stockName, stockType, status, details, %s as level ")
            .append(" from InstCode")
            .append(" where  stockId like '%s' ")
            .toString();

    public static int MAX_LENGTH = 6;
}
