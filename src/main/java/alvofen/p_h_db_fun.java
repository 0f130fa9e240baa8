/*
 * Builds HTML option and checkbox markup from query rows, looks up code names and operator fields,
 * checks operator permissions and logins, and wraps the inherited row set P_CRS for finding,
 * deleting, committing and restoring rows. Most methods put SQL into PS_SQL or a local string and
 * run it through the inherited Excute or ExcuteQuery. They then read rows with RsNext/GetField or
 * a ResultSet. Each string parameter placed inside a quoted SQL literal first passes through
 * sqlText. The CRS helpers all act on the same P_CRS, so a row number from gotocrs can be passed
 * to delrowset and the changes then kept with commitChanges or undone with resetChanges.
 */
package alvofen;

import java.sql.ResultSet;

public class p_h_db_fun extends dbcon{//新版分页、CRS更新方法

/**
 * Declared with a void return type, so this is an ordinary method named like the class rather than
 * a constructor, and calling it does nothing.
 */
public void p_h_db_fun()
{
}

/**
 * Appends one comfunc.Checkbox fragment per row, passing column dm as both first arguments and
 * dmmc (empty if absent) as the label. The query must therefore alias its columns to dm and dmmc;
 * no rows give an empty string.
 */
public String getCheckbox(String sql,String zldm) throws Exception//根据SQL生成CheckBox选项
{
  String option="";
  this.PS_SQL=sql;
  Excute(this.PS_SQL);
  while(RsNext())
  {
    option=option+comfunc.Checkbox(GetField("dm"), GetField("dm"),GetField("dmmc",""),zldm);
  }
  return option;
}

/**
 * Each row adds one comfunc.Option fragment from columns DM and DMMC, with defvalue passed along
 * for the option to mark. The xlk_ helpers below alias their columns to these names.
 */
public String getOptionBySQL(String SQL,String defvalue) throws Exception//根据SQL生成Option选项，defvalue欲选中的选项值
{
  PS_FunName="getOptionBySQL()";
  String option="";
  this.PS_SQL=SQL;
  Excute(this.PS_SQL);
  while(RsNext())
  {
    option=option+comfunc.Option(defvalue,GetField("DM",""),GetField("DMMC",""));
  }
  return option;
}

public String getOptionBySQL(String SQL) throws Exception//根据SQL生成Option选项
{
   	return getOptionBySQL(SQL,"");
}

/**
 * Doubling single quotes keeps the value inside the surrounding '...' literal, e.g. ab'c becomes
 * ab''c; null stays null and is concatenated as the text null.
 */
private static String sqlText(String value)//字符串常量中的单引号转义
{
  return (value==null)?null:value.replace("'","''");
}

/**
 * Passes only an ASCII letter followed by letters, digits, _, $ or #, so XM_CZY passes while null,
 * empty, XM_CZY,KL or names with spaces or dots fail.
 */
private static boolean isColumnName(String name)//字段名只含字母、数字、_、$、#
{
  return name!=null && name.matches("[A-Za-z][A-Za-z0-9_$#]*");
}

public String xlk_xtmc(String defvalue) throws Exception//选择系统，要有默认值
{
  return getOptionBySQL(" select bh_xt dm,mc_xt dmmc from x_yyxt ",defvalue);
}

/**
 * Options come from G_DM rows whose ZLDM equals tablename, ordered by DM.
 */
public String xlk_dm(int TopDept,String defvalue,String tablename) throws Exception//根据分类，自动生成下拉菜单，defvalue欲选中的选项值
{
  return getOptionBySQL("Select DM,ZLDM,DMMC From G_DM Where ZLDM='"+sqlText(tablename)+"' order by DM",defvalue);
}

public String xlk_dm(String defaultvalue,String tablename) throws Exception
{
   	return xlk_dm(0,defaultvalue,tablename);
}

public String xlk_dm(String tablename) throws Exception
{
   	return xlk_dm(0,"",tablename);
}

/**
 * Lists child codes under one parent: zldm picks the category, dm the parent code, and dm_z/zdmmc
 * are aliased to dm/dmmc for getOptionBySQL.
 */
public String xlk_zdm(int TopDept,String defvalue,String zldm,String dm) throws Exception//根据分类，自动生成下拉菜单
{
  return getOptionBySQL("select dm_z dm,zdmmc dmmc from g_zdm where zldm='"+sqlText(zldm)+"' and dm='"+sqlText(dm)+"' order by dm_z",defvalue);
}

public String xlk_zdm(String defaultvalue,String zldm,String dm) throws Exception//根据分类，自动生成下拉菜单
{
   return xlk_zdm(0,defaultvalue,zldm,dm);
}

public String xlk_zdm(String zldm,String dm) throws Exception//根据分类，自动生成下拉菜单
{
   	 return xlk_zdm(0,"",zldm,dm);
}

public String xlk_czy(int TopDept,String defvalue,String bm) throws Exception
{
  // The exact value "no" lists every operator; any other value filters on dm_bm, and a null bm
  // throws NullPointerException.
  if(bm.equals("no"))
  {
  // The label is built in SQL as "(", code, two spaces, trimmed name, ")", so code 001 with name
  // "A " gives (001  A).
  return getOptionBySQL("select dm_czy dm,'('||dm_czy||'  '||trim(xm_czy)||')' dmmc,dm_bm from g_czry order by dm",defvalue);
  }
  else
  {
   return getOptionBySQL("select dm_czy dm,'('||dm_czy||'  '||trim(xm_czy)||')' dmmc,dm_bm from g_czry where dm_bm='"+sqlText(bm)+"' order by dm",defvalue);
  }
}

public String xlk_czy(String defaultvalue,String bm) throws Exception 
{
   return xlk_czy(0,defaultvalue,bm);
}

public String xlk_czy(String bm) throws Exception
{
   return xlk_czy(0,"",bm);
}

/**
 * Same department filter as xlk_czy, but the label is the raw xm_czy, and "no" gets no special
 * handling.
 */
public String xlk_czy_dl(int TopDept,String defvalue,String bm) throws Exception
{
    return getOptionBySQL("select dm_czy dm,xm_czy dmmc,dm_bm from g_czry where dm_bm='"+sqlText(bm)+"' order by dm",defvalue);
}

public String xlk_czy_dl(String defaultvalue,String bm) throws Exception
{
   return xlk_czy_dl(0,defaultvalue,bm);
}

public String xlk_czy_dl(String bm) throws Exception
{
   return xlk_czy_dl(0,"",bm);
}

public String getczyxx(String czydm,String hqzdm)//取操作员某个信息
{
PS_FunName="getczyxx()";
String xx="";
p_h_fun pf=new p_h_fun();
xx=pf.phzfz(hqzdm);
// Upper-casing first makes the KL test case-insensitive, so the kl column, which chk_dl decodes
// and compares with the login password, is refused. Names failing isColumnName are refused as
// well.
if(xx.equals("KL") || !isColumnName(hqzdm))
{
xx="非法获取数据";
}
else
{
try
{
  // hqzdm goes into the select list unquoted, which is why it must pass isColumnName above.
  String sql = "select "+hqzdm+" from g_czry where dm_czy='"+sqlText(czydm)+"'";
  ResultSet rs = ExcuteQuery(this.P_Stmt,sql);
  if (rs.next())
  {
    // Only the first matching row is read; null or blank values become empty.
    xx=pf.Checknull(rs.getString(hqzdm),"");
  }
  rs = null;
}
catch(Exception ex)
{
// If no row matches or the query fails, xx still holds the upper-cased column name from phzfz, and
// that is what is returned.
comfunc.writelog(this.PS_FunName+"获取操作员信息出错");
}
}
return xx;
}

/**
 * Only runs the query; callers read dmmc from the inherited current result with RsNext/GetField.
 */
public void dmtodmmc(String zldm,String dm) throws Exception//刷新类别名称，直接返回结果集
{
PS_FunName="dmtodmmc()";
this.PS_SQL="select dmmc from g_dm where zldm='"+sqlText(zldm)+"' and dm='"+sqlText(dm)+"'";
Excute(this.PS_SQL);
}

/**
 * Returns the first row's dmmc directly, or empty when no row matches or the query throws, in
 * which case the SQL and exception are printed.
 */
public String dmtodmmc2(String zldm,String dm)
{
	PS_FunName="dmtodmmc()";
	p_h_fun pf=new p_h_fun();
	String xx="",sql="";
	try{
		sql="select dmmc from g_dm where zldm='"+sqlText(zldm)+"' and dm='"+sqlText(dm)+"'";
  		ResultSet rs = ExcuteQuery(this.P_Stmt,sql);
  		if (rs.next())
  		{
    		xx=pf.Checknull(rs.getString("dmmc"),"");
  		}
  		rs.close();
  }catch(Exception ex)
  {
  	System.out.println("出错语句:"+sql+"异常类型:"+ex);
  }
  return xx;
}

/**
 * All three key parts must match; zdmmc of the first row is returned, or empty, and exceptions
 * propagate to the caller.
 */
public String zdmtozdmmc(String zldm,String fdm,String zdm) throws Exception//刷新类别名称
{

PS_FunName="zdmtozdmmc()";
p_h_fun pf=new p_h_fun();
String xx="";
 String sql = "select * from g_zdm where zldm='"+sqlText(zldm)+"' and dm='"+sqlText(fdm)+"' and dm_z='"+sqlText(zdm)+"'";
 ResultSet rs = ExcuteQuery(this.P_Stmt,sql);
 if (rs.next())
 {
   xx=pf.Checknull(rs.getString("zdmmc"),"");
  }
 rs = null;
return xx;

}

/**
 * Appends DM_QX of every permission row for any post the operator holds, each followed by a comma,
 * e.g. A01,B02,; a permission on two posts appears twice. Errors log the SQL and return what was
 * collected.
 */
public String lc_qxjh(String czydm)
{
	String Sql="";
	String bh="";
	try{
		Sql = "select * from g_gwqx where dm_gw in(select dm_gw from g_czrygw where dm_czy='"+sqlText(czydm)+"')";
  		ResultSet rs = ExcuteQuery(this.P_Stmt,Sql);
  		while(rs.next())
  		{
	  		bh=bh+p_h_fun.Checknull(rs.getString("DM_QX"),"")+",";
  		}
  }catch(Exception ex)
  {
  	 p_h_fun.writelog(Sql);
  }
  return bh;
}

/**
 * Returns "yes" when any post of the operator carries permission qx, otherwise "no"; this query
 * uses PP_Stmt, not P_Stmt.
 */
public String lc_qxpd(String qx,String czydm) throws Exception
{
	String qxz="no";
	String Sql = "select * from g_gwqx where dm_gw in(select dm_gw from g_czrygw where dm_czy='"+sqlText(czydm)+"') and dm_qx='"+sqlText(qx)+"'";
	ResultSet rs = ExcuteQuery(this.PP_Stmt,Sql);
	if(rs.next())
	{
		qxz="yes";
	}
	return qxz;
}

/**
 * Rows start+1 through end are returned, e.g. start 20 and end 30 give rows 21 to 30. The inner
 * level caps at end and saves ROWNUM as rownum_, because Oracle's ROWNUM cannot be filtered with >
 * at the same level.
 */
public String pagesql(String sql,int start,int end) throws Exception//oracle分页写法，start:起始位置 end:结束位置 sql:源SQL语句
{
    return "select * from (select row_.*, rownum rownum_  from ("+sql+") row_ WHERE rownum <="+end+")" +
        " WHERE rownum_ > "+start;
}

/**
 * Scans P_CRS from the top, comparing value with field (null or blank reads as empty). A match on
 * the third row returns 3 and leaves the cursor there. With no match every value is printed, 0 is
 * returned and the cursor is past the last row; value must be non-null.
 */
public int gotocrs(String field,String value)//将CRS指针指向指定的行，知道唯一的字段和值
{
    int i = 1;
    String bzw = "";
    try{
        P_CRS.beforeFirst();
        while (P_CRS.next())
        {
            if(value.equals(p_h_fun.Checknull(P_CRS.getString(field))))
            {
                bzw = "yes";
                break;
            }
            else
            {
                i=i+1;
            }
        }
        if(bzw.equals(""))
        {
            P_CRS.beforeFirst();
            while (P_CRS.next())
            {
                System.out.println(p_h_fun.Checknull(P_CRS.getString(field)));
            }
            System.out.print("CRS找不到指定的数据");
            i = 0;
        }
        return i;
    }
    catch(Exception ex)
    {
        System.out.print(ex);
        return i;
    }
}

public void commitChanges() throws Exception//将CRS的修改写入数据库
{
    P_CRS.acceptChanges();
}

/**
 * rowid is the 1-based position gotocrs returns; errors, such as 0 when gotocrs found nothing, are
 * printed and swallowed.
 */
public void delrowset(int rowid)//删除CRS的第rowid行
{
    try
    {
        P_CRS.absolute(rowid);
        P_CRS.deleteRow();
    }
    catch(Exception ex)
    {
        System.out.print(ex);
    }
}

public void resetChanges() throws Exception//CRS执行完P_CRS后
{
    try
    {
        P_CRS.restoreOriginal();//恢复原始数据
        P_CRS.beforeFirst();//跳转到结果集的初始位置
    }
    catch(Exception ex)
    {
        System.out.print(ex);
    }
}

/**
 * Builds a JavaScript array literal of the first cnt columns of each row, escaped by dbgrid.jsstr,
 * e.g. two rows give [['a','b'],['c','d']] and no rows give [].
 */
public String getsqlarray(String sql,int cnt)//得到一个二维数组,cnt表示选取几列
{
	String res="[";
  	try
  	{
    	ResultSet rs = ExcuteQuery(this.PP_Stmt,sql);
    	while(rs.next())
    	{
    		res=res+"[";
    		for(int i=0;i<cnt;i++)
    		{
		    	res=res+"'"+dbgrid.jsstr(rs.getString(i+1))+"',";
    		}
    		// Removes the comma after the row's last cell.
    		res=res.substring(0,res.length()-1);
    		res=res+"],";
    	}
  }catch(Exception ex)
  {
  	ex.printStackTrace();
  }
  // Removes the comma after the last row, so output built before an exception is still closed.
  if(res.endsWith(","))
  {
    res=res.substring(0,res.length()-1);
  }
  res=res+"]";
  return res;
}

/**
 * Returns eight slots: on success res[0] is "0" and slots 1 to 7 hold operator fields, the
 * department name and the lc_qxjh permission list. On failure res[0] is "1" with a message in
 * res[1] and the rest null. The join requires the operator's dm_bm to be a g_dm code under zldm
 * SSBM, or the not-found message is returned.
 */
public String[] chk_dl(String dm_czy,String mm)//校验登录账号和密码
{
  String[] res=new String[8];
  try
  {
    String safeCzy=(dm_czy==null)?null:dm_czy.replace("'","''");//转义单引号
    this.PS_SQL = "Select * from g_czry a,g_dm b Where a.DM_CZY='"+safeCzy+"' and a.dm_bm=b.dm and b.zldm='SSBM'";
    Excute(this.PS_SQL);
    if(RsNext())
    {
      // The stored kl is decoded with p_h_fun.Unencrypt and compared to mm as given; a null mm
      // throws and ends in the error result.
      if(mm.equals(p_h_fun.Unencrypt(GetField("kl"))))
      {
        res[0]="0";//表示成功
        res[1]=GetField("dm_czy");
        res[2]=GetField("xm_czy");
        res[3]=GetField("dm_bm");
        res[4]=GetField("dmmc");
        res[5]=GetField("lxdh");
        res[6]=GetField("lxdz");
        res[7]=lc_qxjh(dm_czy);
        return res;
      }
      else
      {
        res[0]="1";//表示失败
        res[1]="用户密码错误!!";
        return res;
      }
    }
    else
    {
      res[0]="1";//表示失败
      res[1]="用户不存在或权限不足！请联系管理员！";
      return res;
    }
  }
  catch(Exception ex)
  {
    ex.printStackTrace();
    res[0]="1";//表示失败
    res[1]="系统错误联系管理员！！"+ex;
    return res;
  }
}

}
