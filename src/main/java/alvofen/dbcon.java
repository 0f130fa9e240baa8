/*
 * Gives a page or job one Oracle connection at a time, with helpers that run SQL and read results
 * from it. InitConnect or InitConnect1 opens P_CCDB from system parameters and creates two
 * scrollable statements. Excute stores a result set in PP_RS for the cursor and field helpers;
 * GetSysDate, TotalRow and setdm run their own queries on the same PP_Stmt. Auto-commit is
 * switched off, so CloseDB's commit is what saves changes made through Execute, and ErrorProcess
 * also reaches that commit.
 */
package alvofen;

import java.io.DataInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import oracle.jdbc.rowset.OracleCachedRowSet;

/*
    ****************************************************************************************
    功能        :该JAVA类主要完成数据库的连接及操作
    ****************************************************************************************
*/
public class dbcon extends comfunc{
    /**
     * Opened lazily: ExcuteQuery and Execute call InitConnect whenever this is null or closed.
     */
    public Connection P_CCDB=null; //数据库连接指针
    /**
     * Shared by every query helper; PP_RS is produced on it.
     */
    public Statement PP_Stmt=null; //数据库语句对象
    public Statement P_Stmt=null; //数据库语句对象
    public ResultSet PP_RS=null;  //数据集
    public String PS_SQL="";        //SQL语句
    public String PS_FunName="";    //过程名称
    /**
     * Set before a statement runs and cleared only after a query succeeds, so a non-empty value in
     * ErrorProcess names the SQL that was running.
     */
    private String CurrSQL="";      //当前SQL语句
    public int RowCnt=0;
    public Context ctx = null;
	public DataSource ds = null;
	/**
	 * Code cache filled by setdm, one row per code as {dm, dmmc, zldm}; the trailing row is never
	 * filled by the loop.
	 */
	public String[][] arydm=null;
    public String ZLDM="1";

    //oracle rowset
    public OracleCachedRowSet P_CRS = null;
    {
        // The row-set constructor throws a checked SQLException, which an instance initializer
        // must rethrow unchecked.
        try{ P_CRS = new OracleCachedRowSet(); }catch (SQLException e){ throw new IllegalStateException(e); }
    }
	/**
	 * 连接默认数据库
	 */
    public void InitConnect(){
    	PS_FunName="InitConnect()";
    	try{
            // An already open connection is kept, so repeated calls are cheap and don't replace
            // live statements.
            if (P_CCDB != null){
                if (!P_CCDB.isClosed())
                    return;
            }
            
            String Driver =comfunc.GetSystemParam("DBdriver");
            String Url = comfunc.GetSystemParam("DBurl");
            String User = comfunc.GetSystemParam("DBuser");
            String Password=comfunc.GetSystemParam("DBpass");
            // The stored parameter is encoded; only the decoded value is used for the connection
            // and the row set.
            Password=comfunc.Unencrypt(Password);

            String ConType=comfunc.GetSystemParam("DBContype");
            String DBDatasource=comfunc.GetSystemParam("DBDs");
            String Host=comfunc.GetSystemParam("Host");
            String Port=comfunc.GetSystemParam("Port");

    		//  初始化rowset
    		P_CRS.setUrl(Url);
    		P_CRS.setUsername(User);
    		P_CRS.setPassword(Password);
    		// The row set gets the same URL and credentials as the connection so it can reconnect
    		// on its own.
    		P_CRS.setType(ResultSet.TYPE_SCROLL_INSENSITIVE);
			if (!ConType.equals("0")){
                try{
				    ctx = null;            
				    Hashtable ht = new Hashtable();
				    ht.put(Context.INITIAL_CONTEXT_FACTORY,"weblogic.jndi.WLInitialContextFactory");
				    ht.put(Context.PROVIDER_URL, "t3://" + Host + ":" + Port);
				    ctx = new InitialContext(ht);
				    DataSource ds = (DataSource) ctx.lookup(DBDatasource);
                    P_CCDB = ds.getConnection();
                    // Both statements are scroll-insensitive and read-only so their result sets
                    // support first, previous, last and beforeFirst.
                    PP_Stmt=P_CCDB.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                    P_Stmt=P_CCDB.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                }catch (Exception e){
                    comfunc.writelog("获取连接池出错");
                    e.printStackTrace();
                }                           
			}else{		    		
                try{
                    Class.forName(Driver);
                    P_CCDB=DriverManager.getConnection(Url, User, Password);
                    PP_Stmt=P_CCDB.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                    P_Stmt=P_CCDB.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                }catch (Exception e){
                    comfunc.writelog(PS_FunName+"get a jdbc connection error.");
                    e.printStackTrace();
                }            			
			}         
    		//SQL 自动提交为 false       
    		P_CCDB.setAutoCommit(false);
        }catch (Exception e){
             // No exception leaves this method, so a caller learns of a failure only when a later
             // statement on P_CCDB fails.
             comfunc.writelog(PS_FunName+"联连接系统数据库时出错："+e.toString());
        }
    }

	/**
	 * InitConnect1 连接其它数据库
	 */
    public void InitConnect1(){
    	// Same steps as InitConnect, but reads the keys without the DB prefix (Driver, Url, User,
    	// Pass, Contype, Ds); Host and Port are the same keys in both.
    	PS_FunName="InitConnect1()";
    	try{
            if (P_CCDB != null){
                if (!P_CCDB.isClosed())
                    return;
            }
            
            String Driver =comfunc.GetSystemParam("Driver");
            String Url = comfunc.GetSystemParam("Url");
            String User = comfunc.GetSystemParam("User");
            String Password=comfunc.GetSystemParam("Pass");
            Password=comfunc.Unencrypt(Password);

            String ConType=comfunc.GetSystemParam("Contype");
            String DBDatasource=comfunc.GetSystemParam("Ds");
            String Host=comfunc.GetSystemParam("Host");
            String Port=comfunc.GetSystemParam("Port");

    		//  初始化rowset
    		P_CRS.setUrl(Url);
    		P_CRS.setUsername(User);
    		P_CRS.setPassword(Password);
    		P_CRS.setType(ResultSet.TYPE_SCROLL_INSENSITIVE);
			if (!ConType.equals("0")){
                try{
				    ctx = null;            
				    Hashtable ht = new Hashtable();
				    ht.put(Context.INITIAL_CONTEXT_FACTORY,"weblogic.jndi.WLInitialContextFactory");
				    ht.put(Context.PROVIDER_URL, "t3://" + Host + ":" + Port);
				    ctx = new InitialContext(ht);
				    DataSource ds = (DataSource) ctx.lookup(DBDatasource);
                    P_CCDB = ds.getConnection();
                    PP_Stmt=P_CCDB.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                    P_Stmt=P_CCDB.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                }catch (Exception e){
                    comfunc.writelog("获取连接池出错");
                    e.printStackTrace();
                }                           
			}else{		    		
                try{
                    Class.forName(Driver);
                    P_CCDB=DriverManager.getConnection(Url, User, Password);
                    PP_Stmt=P_CCDB.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                    P_Stmt=P_CCDB.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                }catch (Exception e){
                    comfunc.writelog(PS_FunName+"get a jdbc connection error.");
                    e.printStackTrace();
                }            			
			}         
    		//SQL 自动提交为 false       
    		P_CCDB.setAutoCommit(false);
        }catch (Exception e){
             comfunc.writelog(PS_FunName+"联连接系统数据库时出错："+e.toString());
        }
    }
	/**
	 * 使用现有连接初始化rowset及语句对象
	 * @param Password - rowset使用的密码
	 */
    public void InitConnect(String Password){
    	// Expects P_CCDB to be assigned already; the URL and user name come from its metadata, but
    	// the password is not available there, so the caller supplies it.
    	PS_FunName="InitConnect()";
    	try{
            //初始化rowset
    		P_CRS.setUrl(P_CCDB.getMetaData().getURL());
    		P_CRS.setUsername(P_CCDB.getMetaData().getUserName());
    		P_CRS.setPassword(Password);
    		P_CRS.setType(ResultSet.TYPE_SCROLL_INSENSITIVE);
    		try{
    			PP_Stmt=P_CCDB.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
    			P_Stmt=P_CCDB.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            }catch (Exception e){
                comfunc.writelog(PS_FunName+"get a jdbc connection error.");
                e.printStackTrace();
            }            			
    		// SQL 自动提交为 false       
    		P_CCDB.setAutoCommit(false);
        }catch (Exception e){
             comfunc.writelog(PS_FunName+"联连接系统数据库时出错："+e.toString());
        }
    }
	
    //关闭数据库连接
    public void CloseDB(){
    	try{
    		PS_FunName="CloseDB()";
    		// The naming context is closed first; the connection it supplied is closed separately
    		// below.
    		if (ctx != null) ctx.close(); 			
    		if (P_CCDB != null){
    			if (!P_CCDB.isClosed()){
    				// Commits before closing, so pending changes are saved on every normal close;
    				// a failing commit skips the closes below and is only logged.
    				P_CCDB.commit();
                    try{
                        // A failure closing the result set is ignored so the statements and
                        // connection still get closed.
                        if (PP_RS !=null) PP_RS.close();         
        				if (ds != null) ds=null;
                    }catch (Exception err){}
                                		           	
                    if (PP_Stmt != null) PP_Stmt.close();
                    if (P_Stmt != null) P_Stmt.close();
                    // Once closed, the next ExcuteQuery or Execute sees isClosed() and opens a
                    // fresh connection through InitConnect.
                    P_CCDB.close(); 		
                }  	 
    		}
    	}catch (Exception e){
    		comfunc.writelog("关闭数据库时出错："+e.toString());
    	}
    }

	/**
	 * 执行一个ResultSet的查询
	 * @param St - 执行对象
	 * @param sql - sql语句
	 */    
    public ResultSet ExcuteQuery(Statement St, String sql)throws Exception {
    	// Under JDBC, running a query on a statement closes that statement's previous result set,
    	// so passing PP_Stmt here invalidates any earlier PP_RS.
    	PS_FunName="ExcuteQuery()";
        CurrSQL=sql;
        if ((P_CCDB == null) || P_CCDB.isClosed()) InitConnect();
        // With no statement given, a new one is made and set to close itself when its result set
        // is closed.
        if (St==null){ St=P_CCDB.createStatement(); St.closeOnCompletion(); }
        ResultSet rs=St.executeQuery(sql);
        // Reached only on success; after an exception CurrSQL still holds the failing SQL for
        // ErrorProcess.
        CurrSQL="";
        return rs;
    }

	/**
	 * 执行一个ResultSet的查询
	 * @param sql - sql语句
	 */    
    public ResultSet ExcuteQuery(String sql)throws Exception {
        return ExcuteQuery(PP_Stmt,sql);
    }
    
	/**
	 * 执行一个Result查询
	 * @param sql - sql语句
	 */    
    public void Excute(String sql)throws Exception {
        // Unlike ExcuteQuery, the result is kept in PP_RS, which the cursor and GetField helpers
        // need.
        PP_RS=ExcuteQuery(PP_Stmt,sql);
    }

	/**
	 * 执行一个SQL语句，无回传资料集--增删修数据使用
	 * @param sql - sql语句
	 */    
    public boolean Execute(String sql) throws Exception {
        PS_FunName="Execute()";
        CurrSQL=sql;
        if ((P_CCDB == null) || P_CCDB.isClosed()) InitConnect();
        // Each call uses its own statement, closed in finally, so PP_RS is not disturbed; returns
        // true only when the first result is a result set, false for an update count.
        Statement St=P_CCDB.createStatement();
        // With auto-commit off, the change stays uncommitted until CloseDB commits it.
        try{ return St.execute(sql); }finally{ St.close(); }
    }

	/**
	 * 把记录浮标移到BOF的位置
	 */    
    public void MoveToBOF() throws Exception {
        PS_FunName="MoveToBOF()";
        // Every cursor and field helper has this guard; PP_RS is set only by Excute.
        if (PP_RS==null) throw new Exception("没有执行相关查询语句(Excute(String sql))！");
        // Needs the scrollable PP_Stmt; repositions so a following RsNext starts again at the
        // first row.
        PP_RS.beforeFirst();
    }

	/**
	 * 将浮标移到第一笔
	 * @return boolean - 返回处理结果
	 */    
    public boolean First() throws Exception {
    	PS_FunName="First()";
        if (PP_RS == null) throw new Exception("没有执行相关查询语句(Excute(String sql))！");
        // Returns false when the result set is empty.
        return PP_RS.first();
    }
    
	/**
	 * 将浮标移到下一笔，如果到末笔返回False
	 * @return boolean - 返回处理结果
	 */   
    public boolean RsNext() throws Exception {
    	PS_FunName="RsNext()";
        if (PP_RS == null) throw new Exception("没有执行相关查询语句(Excute(String sql))！");
        return PP_RS.next();
    }

	/**
	 * 将浮标移到上一笔，如果到首笔返回False
	 * @return boolean - 返回处理结果
	 */   
    public boolean RsPre() throws Exception {
    	PS_FunName="RsPre()";
        if (PP_RS == null) throw new Exception("没有执行相关查询语句(Excute(String sql))！");
        return PP_RS.previous();
    }

	/**
	 * 将浮标移到末笔，如果没有资料返回False
	 * @return boolean - 返回处理结果
	 */   
    public boolean RsLast() throws Exception {
    	PS_FunName="RsLast()";
        if (PP_RS == null) throw new Exception("没有执行相关查询语句(Excute(String sql))！");
        return PP_RS.last();
    }

	/**
	* 传回某一个字段的数值
	* @param FieldName - 栏位名称
	* @param NullStr - 如果栏位是空值或null返回*String*
	* @return String - 传回结果
	*/   
    public String GetField(String FieldName,String NullStr) throws Exception {
        PS_FunName="GetField("+FieldName+")";
        if (PP_RS==null) throw new Exception("没有执行相关查询语句(Excute(String sql))！");
        // Per the documented contract, NullStr comes back when the column value is null or empty.
        return p_h_fun.Checknull(PP_RS.getString(FieldName),NullStr);
    }
    /**
	* 传回某一个字段的数值
	* @param FieldName - 栏位名称
	* @return String - 传回结果
	*/   
    public String GetField(String FieldName) throws Exception {
        // The default is the HTML non-breaking space entity, so blank values still render as a
        // table cell.
        return GetField(FieldName,"&nbsp;");
    }
	/**
	 * 获取二进制字段值
	 * @parm FieldName - 字段名称
	 * @returns DataInputStream - 二进制字段的Stream
	 */
    public DataInputStream GetBinaryField(String FieldName) throws Exception{
    	PS_FunName="GetField("+FieldName+")";
    	if (PP_RS==null) throw new Exception("没有执行相关查询语句(Excute(String sql))！");
    	// The stream reads the column of PP_RS's current row.
    	return new DataInputStream(PP_RS.getBinaryStream(FieldName));
    }
    /**
    * GetChineseField - 针对从数据库获取中文，将字段的二进制流转成字符串
    * @parm FieldName - 字段名称
    * @return String - 返回中文字段转码后的值；
    */    
    public String GetChineseField(String FieldName) throws Exception {
        PS_FunName="GetChineseField("+FieldName+")";
        if (PP_RS==null) throw new Exception("没有执行相关查询语句(Excute(String sql))！");
    	// The column's raw bytes are turned into text by convertStreamToString rather than by the
    	// driver's getString.
    	return convertStreamToString(PP_RS.getBinaryStream(FieldName));
    }

	/**
	 * 取得数据库系统日期
	 * @param offset 日期偏移值如：1，-1,1/24 表示日期加减一天或一小时
	 * @param formatstr 日期格式 如：YYYY-MM-DD HH24:MI:SS or YYYY-MM-DD HH:MI:SS AM
	 * @return String -返回系统日期
	 */

    public String GetSysDate(String offset,String formatstr){
        PS_FunName="GetSysDate("+offset+','+formatstr+")";
        String sql="";
        // The sign picks the operator: "-1" gives SYSDATE-1, "1/24" gives SYSDATE+1/24 (one hour
        // later), "0" gives SYSDATE+0. An empty offset makes substring throw before the try, so
        // that reaches the caller.
        if (offset.substring(0,1).equals("-"))
            sql="select to_char(SYSDATE-"+offset.substring(1)+",'"+formatstr+"') As CURRDATE from DUAL";
        else
            sql="select to_char(SYSDATE+"+offset+",'"+formatstr+"') As CURRDATE from DUAL";
        try{
            ResultSet rs = ExcuteQuery(PP_Stmt,sql);
            // DUAL returns one row, so a single next() positions on the value.
            rs.next();
            sql=rs.getString("CURRDATE");
            rs.close();
        }catch(Exception e){
            comfunc.writelog("取数据库系统日期错误:"+e.toString()+sql);
            // Any failure returns an empty string instead of throwing.
            sql="";
        }
        return sql;
    }
    
	/**
	 * 取得数据库系统日期
	 * @param offset 日期偏移值如：1，-1 表示日期加减一天
	 * @param formatstr 日期格式 如：YYYY-MM-DD HH24:MI:SS or YYYY-MM-DD HH:MI:SS AM
	 * @return String -返回系统日期
	 */ 
    public String GetSysDate(int offset,String formatstr){
        // The int offset becomes its decimal text, so -2 takes the minus branch above.
        return GetSysDate(String.valueOf(offset),formatstr);
    }
	/**
	 * 取得数据库系统日期
	 * @param offset 日期偏移值如：1，-1 表示日期加减一天
	 * @return String -返回系统日期
	 */ 
    public String GetSysDate(int offset){
        // Date only, no time part.
        return GetSysDate(offset,"YYYY-MM-DD");
    }
	/**
	 * 取得数据库系统日期
	 * @param formatstr 日期格式
	 * @return String -返回系统日期
	 */ 
    public String GetSysDate(String formatstr){
        // Offset zero means the current database time in the given format.
        return GetSysDate(0,formatstr);
    }
	/**
	 * 取得数据库系统日期
	 * @return String -返回系统日期
	 */ 
    public String GetSysDate(){
        return GetSysDate(0,"YYYY-MM-DD");
    } 
    

	/**
	 * 取得数据库系统日期
	 * @return String -返回系统日期
	 * GetSysDate的重载只用短函数名称GetDate
	 */   
    public String GetDate(){
        return GetSysDate();
    }

	/**
	 * 错误处理程序
	 * @param ErrorCode 错误代码
	 * @return 返回错误讯息
	 */     
    public String ErrorProcess(Exception ErrorCode){
        String ErrorMessage="";   
        // Combines the exception, the last method name recorded in PS_FunName and, if non-empty,
        // the SQL that was running.
        ErrorMessage=ErrorCode.toString()+"\r\n"+"  可能出错函数："+getClass().getName()+"."+PS_FunName+"\r\n";
        if (!CurrSQL.equals("")) ErrorMessage+="  SQL语句："+CurrSQL;
        comfunc.writelog(ErrorMessage);           
        // Closing here also commits any pending changes, and the next query reconnects.
        CloseDB(); 
    	return comfunc.ShowMessage(ErrorCode.toString());
    	
    }
	/**
	 * 统计记录数的函数
	 * @param Sql 统计记录数的语句
	 * @return 返回记录数
	 */    
    public int TotalRow(String Sql) throws Exception{
    	PS_FunName="TotalRow()";
    	int TotalRow=0;
        // Counts rows by stepping through them, so pass the query whose rows are to be counted: a
        // "select count(*)" query would give 1.
        ResultSet rs=ExcuteQuery(PP_Stmt,Sql);
        while(rs.next()){
        	TotalRow++;
        }
        rs.close();
        return TotalRow;
    }
	/**
	 * setdm 初始化所有代码
	 */   
	public void setdm() throws Exception {
		// Loads only when the cache is empty; once filled by either setdm, a later call keeps the
		// existing rows.
		if (arydm==null) {
			String Sql="select * from g_dm order by zldm";
        	ResultSet rs=ExcuteQuery(PP_Stmt,Sql);
        	int i=0;
        	// Each row first grows the array by one, then fills slot i: after two rows the length
        	// is 3, slots 0 and 1 hold codes, and the last slot is not filled by the loop.
        	arydm=new String[1][3];     		
        	while(rs.next()){
        		arydm = (String[][])p_h_fun.expand(arydm,arydm.length+1);
        		arydm[i]= new String[3];
        		arydm[i][0]= p_h_fun.Checknull(rs.getString("dm")).trim();
        		arydm[i][1]= p_h_fun.Checknull(rs.getString("dmmc")).trim();
        		arydm[i][2]= p_h_fun.Checknull(rs.getString("zldm")).trim();
				i++;
        	}  
         }
	}
	/**
	 * setdm 初始化所有代码
	 * @param zb 指标
	 */   
	public void setdm(String zb) throws Exception {
		if (arydm==null) {
			// zb is inserted into the IN list as written, so it must already be SQL list text such
			// as 'A','B'.
			String Sql="select * from g_dm a,g_zldm b where a.zldm=b.zldm and b.zb in("+zb+") order by zb desc";
        	ResultSet rs=ExcuteQuery(PP_Stmt,Sql);
        	int i=0;
        	arydm=new String[1][3];     		
        	while(rs.next()){
        		arydm = (String[][])p_h_fun.expand(arydm,arydm.length+1);
        		arydm[i]= new String[3];
        		arydm[i][0]= p_h_fun.Checknull(rs.getString("dm")).trim();
        		arydm[i][1]= p_h_fun.Checknull(rs.getString("dmmc")).trim();
        		arydm[i][2]= p_h_fun.Checknull(rs.getString("zldm")).trim();
				i++;
        	}  
         }
	}
	/**
	 * getdmmc 根据代码从arydm中取出代码名称
	 * @param zldm 代码类别
	 * @param dm 代码
	 * @return 代码名称，找不到时返回代码本身
	 */   
	public String getdmmc(String zldm,String dm) throws Exception{
		String dmmc=dm;  
		// Stops before the last slot, which setdm leaves unfilled; the first row matching both dm
		// and zldm wins, and dm itself is returned when none matches. setdm must have run first.
		for(int i=0;i<arydm.length-1;i++) {
			if (arydm[i][0].equals(dm) && arydm[i][2].equals(zldm)) {
				dmmc=arydm[i][1];
				break;
			}
		}
		return dmmc; 			
	}  
	public String getdmmc(String[][] sz,String zldm,String dm) throws Exception{
		String dmmc=dm;  
		// The caller's array needs the same {dm, dmmc, zldm} layout and its last row is never
		// checked, matching arrays built like arydm.
		for(int i=0;i<sz.length-1;i++) {
			if (sz[i][0].equals(dm) && sz[i][2].equals(zldm)) {
				dmmc=sz[i][1];
				break;
			}
		}
		return dmmc; 			
	}  

}
