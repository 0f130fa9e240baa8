/*
 * Gathers page helpers: text trimming, padding and replacing, radio and checkbox markup,
 * null-to-default checks and URL escaping. It also handles cookies, alerts, mail, multipart
 * upload, a hex digest and a count of database sessions. Most methods are independent and
 * stateless. setcook and the alert branch of show need the response field, which the page must
 * assign before calling them.
 */
package alvofen;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;

import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class p_h_fun extends comfunc{
/**
 * setcook throws NullPointerException while this is unset, while show's alt branch swallows that
 * failure.
 */
public HttpServletResponse response=null;//页面的response，由页面传入


public String trim_html(String bds) throws Exception{//删除空格
	// Only the exact text &nbsp; becomes empty, undoing Repnull; every other value, spaces
	// included, is returned unchanged.
	if(!bds.equals("&nbsp;"))
	{
	  return bds;
	}
	else
	{
	  return "";
	}
}

/**
 * len acts as an end index capped at the length: ("abcdef",1,3) gives "bc" and ("abcdef",1,10)
 * gives "bcdef".
 */
public String for_str(String scor,int pos,int len) throws Exception{
	int le = scor.length();
	if (len < le)
	{
	  return scor.substring(pos,len);
	}
	else
	{
	  return scor.substring(pos,le);
	}
}

/**
 * Each pass searches from the start again, and ends because the inserted + never forms the
 * two-character marker.
 */
public String thjh(String sstr) throws Exception
{
	String s2 = sstr;
	int i ;
	while (s2.indexOf("加号")>=0)
	{
	  i = s2.indexOf("加号");
	  s2 = s2.substring(0,i)+"+"+s2.substring(i+2,s2.length());
	}
	return s2;
}

/**
 * Replaces every occurrence of s with w, e.g. ("a-b-c","-","--") gives "a--b--c".
 */
public String thfh(String sstr,String s,String w) throws Exception
{
	String s2 = sstr;
	int i=0;
	while (s2.indexOf(s,i)>=0)
	{
	  i = s2.indexOf(s,i);
	  s2 = s2.substring(0,i)+w+s2.substring(i+s.length(),s2.length());
	  i = i+w.length();//从替换后的文字之后继续找
	}
	return s2;
}

public String phzfz(String soustr){
return soustr.toUpperCase();
}

public String phzfz_xx(String soustr){
return soustr.toLowerCase();
}

public void setcook(String cookname,String cookvalue) throws Exception//写cookie
{
	Cookie cookie=new Cookie(cookname,cookvalue);
	cookie.setMaxAge(60*60*24*365);//保存时间是一年
	response.addCookie(cookie);
}

/**
 * Counts V$SESSION rows opened by the JDBC Thin driver for database user sid, through a new dbcon
 * and its TotalRow.
 */
public int dlrs(String sid) throws Exception //得到登录人数
{
	dbcon db=new dbcon();
	String user=(sid==null)?null:sid.replace("'","''");//转义单引号
	db.PS_SQL = "SELECT Username,machine,terminal,program FROM V$SESSION where PROGRAM='JDBC Thin Client' and Username='"+user+"'";
	db.RowCnt = db.TotalRow(db.PS_SQL);
	return db.RowCnt;
}

//处理时间
public String FDate(String datetime) throws Exception
{
	// Keeps the first 10 characters, so yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd; null throws.
	if (datetime.equals(""))
	{
		return "";
	}
	if (datetime.length()>10)
	{
		return datetime.substring(0,10);
	}
	else
	{
		return datetime;
	}
}

/**
 * Returns a newSize copy of the same component type, with the old elements first and default
 * values after. An array already at least newSize long is returned as is, and a non-array throws
 * ClassCastException; callers cast the result back.
 */
public static Object expand(Object array,int newSize)//动态数组扩展
{
//check null
if(array==null)return null;
//get class
Class c=array.getClass();
if(!c.isArray())throw new ClassCastException("need  array");
//get length
int len=Array.getLength(array);
if(len>=newSize)return array;
//copy
Class cc=c.getComponentType();
Object newArray=Array.newInstance(cc,newSize);
System.arraycopy(array,0,newArray,0,len);
return newArray;
}

/**
 * Appends chars from last to first, e.g. abc gives cba; null gives empty.
 */
public static String Str_Rever(String val)//字符串反转
{
	int len;
	String getVal="";
	if(val==null)
	{
		return "";
	}
	else
	{
		len=val.length();
		if(len==0)
		{
		    return getVal;
		}
		for(int i=len;i>0;i--)
		{
			getVal=getVal + val.substring(i-1,i);
		}
		return getVal;
	}
}

/**
 * Only one-character strings are padded: 5 becomes 05, while 12 and empty stay unchanged.
 */
public static String Front_Repzero(String str)//填充一个0
{
	String str1="";
	if(str.length()==1)
	{
		str1="0"+str;
	}
	else
	{
		str1=str;
	}
	return str1;
}

/**
 * The radio is checked when str, the current value, equals str_value, and disabled only when
 * str_able is exactly "true"; name is inserted without quotes.
 */
public static String Radio(String name,String str,String str_value,String print_str,String str_able)//单选按钮
{
	String opt="<input type=\"radio\" name="+name+" value=\""+str_value+"\"  " ;
	if(str.equals(str_value))
	{
		opt=opt + " checked ";
	}
	if(str_able.equals("true"))
	{
		opt = opt + " disabled=\"true\"";
	}
	opt=opt+ ">" + print_str ;
	return opt;
}

public static String Check(String name,String str,String str_value,String print_str)//多选按钮
{
	String opt="<input type=\"checkbox\" name="+name+" value=\""+str_value+"\"  " ;
	if(str.equals(str_value))
	{
		opt=opt + " checked ";
	}
	opt=opt+ ">" + print_str ;
	return opt;
}

/**
 * An empty source returns false even for an empty FieldStr, where indexOf alone would report a
 * match.
 */
public static boolean Find_Str(String SourceStr,String FieldStr)//查找一个字符串中是否存在选定字符
{
	boolean StrExist=false;
	if(SourceStr.length()==0)
	{
		return StrExist;
	}
	else
	{
		if (SourceStr.indexOf(FieldStr)>=0)
		{
			StrExist=true;
		}
	}
    return StrExist;
}

/**
 * Pads up to len counted in default-charset bytes, so multibyte characters count more than one.
 * first=true pads on the left, null starts as one space, and longer text is not cut, e.g.
 * ("ab",5,false) gives "ab   ".
 */
public static String FillSpace(String fillstr,int len, boolean first)//填充指定数量的空格
{
	if(fillstr!=null)
	{
	  	fillstr=fillstr.trim();
	}
	else
	{
	  	fillstr=" ";
	}
	for (int i=fillstr.getBytes().length;i<len;i++)
	{
		if (first)
		{
			fillstr=" "+fillstr;
		}
		else
		{
			fillstr=fillstr+" ";
		}
	}
	return fillstr;
}

/**
 * Adds one zdzf per step and starts from zdzf when fillstr is null, e.g. ("7",3,true,"0") gives
 * "007".
 */
public static String FillSpace(String fillstr,int len, boolean first,String zdzf)//填充指定数量的空格
{
	if(fillstr!=null)
	{
	  	fillstr=fillstr.trim();
	}
	else
	{
	  	fillstr=zdzf;
	}
  for (int i=fillstr.getBytes().length;i<len;i++)
  {
  	if (first)
    {
    	fillstr=zdzf+fillstr;
    }
    else
    {
    	fillstr=fillstr+zdzf;
    }
  }
  return fillstr;
}

public static String FillSpace(String fillstr,int len) //填充指定数量的空格
{
	return FillSpace(fillstr,len,false);
}

/**
 * num of 0 or less gives empty; a null fillstr repeats spaces.
 */
public static String RepeatString(String fillstr, int num) //重复数量
{
	String str = "";
	if(fillstr==null)
	{
		fillstr=" ";
	}
	for (int i=1;i<=num;i++)
	{
		str=str + fillstr;
	}
	return str;
}

/**
 * Null, the text "null" and whitespace-only strings count as missing and give rpt; other values
 * are returned untrimmed.
 */
public static String Checknull(String Str,String rpt)
{
	if(Str == null
	|| Str.equals("null")
	|| Str.equals("")
    || Str.trim().equals(""))
	{
		return rpt;
	}
	else
	{
		return Str;
	}
}

public  static String Checknull(String Str)
{
	return Checknull(Str,"");
}
public static String Repnull(String Str)
{
	return Checknull(Str,"&nbsp;");
}

/**
 * % is replaced first so the % in %23 and %26 is not escaped again, and each search resumes past
 * the inserted text, e.g. a&b%c gives a%26b%25c.
 */
public static String convertParamStr(String str) { //URL传参时对特殊字符转换
String ParamStr=str;
String[] spChar=new String[]{"%","#","&"};
String[] cvtStr=new String[]{"%25","%23","%26"};
int idx=-1;
for(int i=0;i<spChar.length;i++){
	idx=ParamStr.indexOf(spChar[i]);
	while(idx!=-1){
		ParamStr=ParamStr.substring(0,idx)+cvtStr[i]+ParamStr.substring(idx+1);
		idx=ParamStr.indexOf(spChar[i],idx+3);
	}
}
return ParamStr;
}

/**
 * lx picks log, console or alert; any other value does nothing. For alerts nr is placed unescaped
 * inside a single-quoted script string.
 */
public void show(String nr,String lx)
{
	if(lx.equals("log"))
	{
	  writelog(nr);
	}
	if(lx.equals("cmd"))
	{
	  System.out.println(nr);
	}
	if(lx.equals("alt"))
	{
		  try{
		  String CONTENT_TYPE = "text/html; charset=UTF-8";
		  response.setContentType(CONTENT_TYPE);
		  PrintWriter out = response.getWriter();
		  out.print("<script>alert('"+nr+"')</script>");
		  }catch(Exception e){}
	}

}

/**
 * Sends one plain-text message to one recipient through host, with only mail.smtp.host set. On
 * failure each chained exception is printed, with the address lists of any SendFailedException,
 * and the original exception is rethrown.
 */
public void sendmail(String to,String from, String host, String subject, String nr) throws Exception
{
  boolean debug = false;
  Properties props = new Properties();
  //将属性值添加到对象props中
  props.put("mail.smtp.host", host);
  //获得邮件会话对象
  Session m_session=Session.getInstance(props, null);
  //设置调试标识
  m_session.setDebug(debug);
  try {
    //创建MimeMessage对象
    Message msg = new MimeMessage(m_session);
    msg.setFrom(new InternetAddress(from));
    InternetAddress[] address = {new InternetAddress(to)};
    msg.setRecipients(Message.RecipientType.TO, address);
    msg.setSubject(subject);
    msg.setSentDate(new Date());
    msg.setText(nr);
    Transport.send(msg);
  }
  catch(MessagingException mex)
  {
    // Prints all nested (chained) exceptions as well
    System.out.println("\n--Exception handling in msgsendsample.java");
    mex.printStackTrace();
    System.out.println();
    // Follows getNextException until it returns null or a non-MessagingException.
    Exception ex = mex;
    do
    {
      if (ex instanceof SendFailedException)
      {
        SendFailedException sfex = (SendFailedException) ex;
        Address[] invalid = sfex.getInvalidAddresses();
        if (invalid != null)
        {
          System.out.println("    ** Invalid Addresses");
          for (int i = 0; i < invalid.length; i++)
            System.out.println("         " + invalid[i]);
        }
        Address[] validUnsent = sfex.getValidUnsentAddresses();
        if (validUnsent != null)
        {
          System.out.println("    ** ValidUnsent Addresses");
          for (int i = 0; i < validUnsent.length; i++)
            System.out.println("         " + validUnsent[i]);
        }
        Address[] validSent = sfex.getValidSentAddresses();
        if (validSent != null)
        {
          System.out.println("    ** ValidSent Addresses");
          for (int i = 0; i < validSent.length; i++)
            System.out.println("         " + validSent[i]);
        }
      }
      if (ex instanceof MessagingException)
        ex = ((MessagingException) ex).getNextException();
      else
        ex = null;
    } while (ex != null);
    throw mex;
  }
}

/**
 * Saves every non-missing uploaded file, up to 500 MB each, as savedir plus its own name, so
 * savedir must end with a separator. Returns the last saved path, or empty if none.
 */
public String uploadfile(PageContext pageContext,String sqbh,String savedir) throws Exception
{
  String savepath="";
  SmartUpload mySmartUpload = new SmartUpload();

  //初始化
  mySmartUpload.initialize(pageContext);

  //设定限制每个上传文件的最大长度
  mySmartUpload.setMaxFileSize(500*1024*1024);

  //上传文件
  mySmartUpload.upload();

  //上传所有文件
  for (int i=0;i < mySmartUpload.getFiles().getCount();i++)
  {
    File myFile = mySmartUpload.getFiles().getFile(i);

    //若文件不存在则继续
    if (myFile.isMissing()) continue;

    //取得上传文件的文件名和文件扩展名
    String myFileName= new java.io.File(myFile.getFileName()).getName();//只取文件名，保存在savedir目录内
    String myFileExt=myFile.getFileExt();
    // Extensions starting with jsp are rejected case-insensitively; files saved earlier in the
    // loop remain.
    if (myFileExt.toLowerCase().startsWith("jsp")) throw new Exception("不能上传脚本文件："+myFileName);

    //以原文件名保存文件
    savepath=savedir + myFileName;

    myFile.saveAs(savepath,SmartUpload.SAVE_PHYSICAL);
  }

  return savepath;
}

public String MD5(String sInput) throws Exception
//md5编码函数
//参数：原始代码
//返回值：加密后编码
{
	// The algorithm is MD5 unless system property MD5.algorithm names another, and the input bytes
	// use the default charset.
	String algorithm = "";
	try {
	  algorithm = System.getProperty("MD5.algorithm", "MD5");
	}
	catch(SecurityException e) {
	}
	MessageDigest md = MessageDigest.getInstance(algorithm);
	byte[] buffer = sInput.getBytes();
	md.update(buffer);
	byte[] bDigest = md.digest();
	// The digest is read as a signed BigInteger and printed in base 16.
	BigInteger bi = new BigInteger(bDigest);
	return (bi.toString(16));
}


}
