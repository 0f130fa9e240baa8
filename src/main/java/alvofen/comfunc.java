/*
 * Static helpers for a servlet web application: formatting and comparing dates, building HTML
 * fragments for select options, checkboxes and paging, re-encoding text between ISO-8859-1 and
 * UTF-8, reversible string ciphers and a SHA-1 digest, splitting and placeholder substitution,
 * session attributes, and file I/O. The file helpers share the three static fields, resolving the
 * properties file, log and other files under SystemPath. GetSystemParam, SetSystemParam and
 * several other methods route their failures through writelog. ShowMessage chains ReadFile, Getgb,
 * GetSystemParam and Reapt_Field to fill a page template.
 */
package alvofen;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class comfunc 
{
	/**
	 * Properties file under SystemPath that GetSystemParam reads and SetSystemParam rewrites;
	 * reassigning it redirects both.
	 */
	public static String iniFileName="syscfg.properties";
	/**
	 * Log file under SystemPath that writelog appends to.
	 */
	public static String logFileName="syslog.log";
	/**
	 * Base directory for every relative file helper; writefile and jsq join it by plain string
	 * concatenation, the others through File(parent, child), which inserts a separator.
	 */
	public static String SystemPath="E:\\workspace\\dzda\\WebRoot";

	/**
	 * 取当前日期和时间，日期和时间可增减，输出格式可自定义
	 * @param DateTimeType    增减类型 1 加或减天数
	 *                              2 加或减月份
	 * @param AddNum          增减的值，正数表示加，负数表示减
	 * @param FormatStr       输出格式
	 * @return
	 */
	public static String GetDateTime(int DateTimeType,int AddNum,String FormatStr)
	{
		Calendar datetime =Calendar.getInstance();
		// Any type outside 0 to 3 behaves like 0: the current time formatted with FormatStr.
		switch (DateTimeType)
		{
		case 0://当前日期时间"yyyy-MM-dd kk:mm:ss"
			break;
			
		case 1://减或加天数后的日期时间
			// Calendar.add carries into larger fields, so subtracting one day from the first of a
			// month gives the last day of the previous month.
			datetime.add(Calendar.DATE, AddNum);
			break;
			
		case 2://减或加月数后的日期时间
			// When the target month is shorter, the day is clamped, so the 31st plus one month
			// lands on that month's last day.
			datetime.add(Calendar.MONTH, AddNum);
			break;
			
		case 3://当前日期，无时间
			Date now=new Date();
			// Type 3 ignores AddNum and FormatStr; getYear counts from 1900 and getMonth from 0,
			// hence the offsets, and nothing is zero-padded, so the third month's fifth day comes
			// out as year-3-5 rather than year-03-05.
			String dt_now=(now.getYear()+1900)+"-"+(now.getMonth()+1)+"-"+now.getDate();
			return dt_now;
			
		}
		SimpleDateFormat sdf=new SimpleDateFormat(FormatStr);
		return sdf.format(datetime.getTime());
		
	}

	/**
	 * 按指定格式返回当前日期和时间
	 * @param FormatStr       输出格式
	 * @return
	 */
	public static String GetDateTime(String FormatStr)
	{
		return GetDateTime(0,0,FormatStr);		
	}

	public static String GetDateTime()
	{
		// The "kk" pattern gives hours 1 to 24, so the hour just after midnight prints as 24, not
		// 00.
		return GetDateTime("yyyy-MM-dd kk:mm:ss");	
	}

	public static String GetTime()
	{
		// The fixed "kk:mm:ss" layout puts the seconds at indices 6 to 8, which EncYX depends on.
		return GetDateTime("kk:mm:ss");	
	}
	
	/**
	 * 生成下拉列表的一个选项
	 * @param current         当前值
	 * @param str_value       本选项的值
	 * @param print_str       要显示在网页下拉列表框中的内容
	 * @return                生成的HTML字符串
	 */
	public static String Option(String current,String str_value,String print_str)
	{
		String sel="<option value="+str_value;
		// Exact, case-sensitive comparison; current must not be null because equals is called on
		// it.
		if (current.equals(str_value)) sel=sel+"  selected";
		sel=sel+">"+print_str+"</option>";
		return sel;
	}
	
	/**
	 * 生成一个复选框
	 * @param Id              复选框名称中的序号
	 * @param str_value       本复选框的值
	 * @param print_str       要显示在网页中的内容
	 * @param Format_code     复选框名称中的类型编号
	 * @return                生成的HTML字符串
	 */
	public static String Checkbox(String Id,String str_value,String print_str,String Format_code)
	{
		// The field name encodes both codes, e.g. Format_code "3" and Id "7" give chk_3_7.
		String chk="<label><input type=\"checkbox\" name=\"chk_"+Format_code+"_"+Id+"\" value=\""+str_value+"\">" +
		        	print_str+"</label><br/>";
 		return chk;
	}


    /**
     * 
     * @param Str        要转换的数据
     * @param StrEnc     Str的字符集编码
     * @param AlterEnc   要转换到的字符集编码
     * @return    
     */
	public static String AlterString(String Str,String StrEnc,String AlterEnc)
	{
	    if(Str==null||Str.equals("")) return "";
		Str = Str.trim();
	    // Trimming comes before the second check, so whitespace-only input also returns "".
	    if(Str==null||Str.equals("")) return "";
		String AlterStr="";
		try
		{
		   byte[] bytes = Str.getBytes(StrEnc); 
		   // The bytes produced in StrEnc are reinterpreted as AlterEnc; an unknown charset name
		   // does not throw but returns an error message in place of the data.
		   AlterStr = new String(bytes, AlterEnc); 
		} 
		catch (Exception e) 
		{ 
		    AlterStr="转换字符集时出错："+e.toString(); 
		} 
		
		return AlterStr;
	}
    /**
     *  ISO-8859-1-->UTF-8
     * @param UnAlterString
     * @return
     */
	public static String Getgb(String UnAlterString)
	{
		// Each char's low byte is read as UTF-8, so three ISO-8859-1 chars forming one three-byte
		// UTF-8 sequence become a single char; "8859_1" is Java's alias for ISO-8859-1.
		return AlterString(UnAlterString,"8859_1","UTF-8");
	}


    /**
     *  UTF-8-->ISO-8859-1
     * @param UnAlterString
     * @return
     */
	public static String Getungb(String UnAlterString)
	{
		// The inverse of Getgb: each UTF-8 byte becomes one char, so writing through an ISO-8859-1
		// stream stores the UTF-8 bytes unchanged.
		return AlterString(UnAlterString,"UTF-8","8859_1");
	}

    public static String Getgb(InputStream in,String PartChar) throws IOException
    {
    	// Uses the platform default charset and never closes the stream; PartChar follows every
    	// line including the last, so lines "a" and "b" with "," give "a,b,".
    	BufferedReader br=new BufferedReader(new InputStreamReader(in));
    	String Result="";
    	String LineStr="";
    	do
    	{
    		LineStr=br.readLine();
    		if (LineStr!=null) Result+=LineStr+PartChar;
    	}
    	while (LineStr!=null);
    	return Result;
    }
    
    public static String Getgb(DataInputStream in,String PartChar) throws IOException
    {
    	// The cast selects the InputStream overload; without it this call would resolve back to
    	// itself.
    	return Getgb((InputStream)in,PartChar);
    }



    public String Enc_SHA(String pass)
    {
    	String res="";
    	try 
    	{
    		// getBytes uses the platform default charset, so the digest of non-ASCII text depends
    		// on that setting.
    		byte ca[]=pass.getBytes();
   		 
    		MessageDigest md=MessageDigest.getInstance("SHA-1");
    		md.update(ca);
    		// The signum 1 keeps the value positive; toString(16) drops leading zeros, so the
    		// result can be shorter than 40 hex digits, and it is "" if an exception was caught.
    		res=new BigInteger(1,md.digest()).toString(16);
    	} 
    	catch (Exception ex) 
    	{
    		System.out.println(ex);
    	}
   	    return res;
    	
    }


	public static String Encrypt(String pwd)
	{
		if (pwd==null) return "";
		int len=pwd.length();
		// One slot more than the two hex digits per char; it stays '\0' and the final trim removes
		// it.
		char enPwd[]=new char[len*2+1];

		int key[]={0x5a,0x27,0x93,0x11,0xc4,0x6e,0x38,0xb1};
		int i=0,j=0,tmpi;
		while (i<len)
		{
			// j wraps at the key length, so char i is XORed with key[i % 8].
			if (j==key.length) j=0;
			tmpi=pwd.charAt(i)^key[j];
			// Example: 'A' (0x41) XOR 0x5a is 0x1b, written "1b"; results below 16 get a leading
			// '0' in the else branch.
			String Hexs=Integer.toString(tmpi,16);
			if (Hexs.length()>1)
			{
				enPwd[i*2]=Hexs.charAt(0);
				enPwd[i*2+1]=Hexs.charAt(1);
			}
			else
			{
				enPwd[i*2]='0';
				enPwd[i*2+1]=Hexs.charAt(0);
			}
			
			i++;
			j++;
		}
		return new String(enPwd).trim();       				
	}
	
	public static String Unencrypt(String enPwd)
	{
		if (enPwd==null) return "";
		int len=enPwd.length();
		// Each char takes two hex digits, so an odd length returns "", as does null.
		if (len%2!=0) return "";
		char pwd[]=new char[len/2];
		char Hexs[]=new char[2];

		int key[]={0x5a,0x27,0x93,0x11,0xc4,0x6e,0x38,0xb1};

		int i=0,j=0,tmpi;
		while (i<len/2)
		{
			if (j==key.length) j=0;
			Hexs[0]=enPwd.charAt(i*2);
			Hexs[1]=enPwd.charAt(i*2+1);
			// parseInt throws NumberFormatException on a non-hex pair, and nothing here catches
			// it; XOR with the same key index undoes Encrypt, though the final trim also drops
			// leading and trailing whitespace of the text.
			tmpi=Integer.parseInt(String.valueOf(Hexs),16);
			pwd[i]=(char)(tmpi^key[j]);
			i++;
			j++;
		}
		return new String(pwd).trim();       						
	}

    public static String EncYX(String as_pass) 
    {
        String ls_outpass, ls_string_in, ls_string_out,  ls_temp;
        int li_offset, li_sta, li_len, li_loop,i;
        
        // Second 00 becomes 01 so the offset is never 0, which would make substring(li_offset - 1)
        // start at -1; 2*s % 65 for s from 1 to 59 stays between 1 and 64, e.g. s = 40 gives 15.
        String temp=comfunc.GetTime().substring(6,8);
        if (temp.equals("00")) {temp="01";}
        i=Integer.parseInt(temp);
        li_offset = (i * 2) % 65 ;

        ls_string_in ="8C1anb0YQwFKegXzSj96Gokfrcp4Lv$7DTsJyN_ZxEMhO53t2UBlmqR#iIVPAuWdH";
        ls_string_out = "_$#ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
        // The first output char is the input-alphabet char at the offset position; UnEncYX reads
        // it back to rebuild the same rotation.
        ls_outpass = ls_string_in.substring(li_offset - 1, li_offset);
        ls_string_in =ls_string_in + ls_string_in;
        // Doubling then cutting 65 chars rotates the input alphabet left by li_offset - 1.
        ls_string_in = ls_string_in.substring(li_offset - 1, li_offset + 64);
        li_len = as_pass.length();

        for (li_loop = 0; li_loop <li_len;li_loop++ ) 
        {
            ls_temp = as_pass.substring(li_loop, li_loop+1);
            // A char absent from the rotated alphabet gives -1 and the next substring throws, so
            // input is limited to that alphabet's chars.
            li_sta = ls_string_in.indexOf(ls_temp) ;
            ls_temp = ls_string_out.substring(li_sta, li_sta + 1);
            ls_outpass = ls_outpass+ls_temp;
        }
        return ls_outpass ;
    }

    public static String UnEncYX(String as_pass)
    {
        String ls_inpass, ls_outpass, ls_string_in, ls_string_out, ls_temp;
        int li_sta, li_len, li_loop;
        int li_offset;
        
        ls_inpass ="";
        ls_outpass =as_pass;
        ls_string_in ="8C1anb0YQwFKegXzSj96Gokfrcp4Lv$7DTsJyN_ZxEMhO53t2UBlmqR#iIVPAuWdH";
        ls_string_out = "_$#ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
        // indexOf of the marker equals li_offset - 1 from EncYX, so this rotation starts where the
        // encoder's did; empty input throws here.
        li_offset = ls_string_in.indexOf(ls_outpass.substring(0,1));
        ls_string_in = ls_string_in.concat(ls_string_in) ;
        ls_string_in = ls_string_in.substring(li_offset, li_offset + 65);
        // Length after trimming; the loop starts at 1 to skip the marker.
        li_len = ls_outpass.trim().length();

        for (li_loop = 1; li_loop<li_len;li_loop++) 
        {
            ls_temp = ls_outpass.substring(li_loop,li_loop+1);
            // Reverse lookup: the position in the output alphabet selects the char at that
            // position in the rotated input alphabet.
            li_sta = ls_string_out.indexOf(ls_temp);
            ls_temp = ls_string_in.substring(li_sta, li_sta + 1);
            ls_inpass = ls_inpass.concat(ls_temp);
        }
        return ls_inpass;
    }
	
	

	/**
	 * 参数替换，将一个字符串中出现的字段名称换成指定的值，可以组合成需要的字符串。
	 * @param RptStr      替换前的字符串
	 * @param Field       需要替换的字段名称，应该是一个唯一的而且不可能出现在替换值中的难得出现的字符串
	 * @param Value       替换后的字符串
	 * @return
	 */
	public static String Reapt_Field(String RptStr,String Field,String Value)
	{
		if (Field==null)
			return RptStr;

		// Scans left to right for non-overlapping matches and never rescans inserted Value text,
		// e.g. "a$X$b$X$" with Field "$X$" and Value "1" gives "a1b1".
		int Pt=RptStr.indexOf(Field);
		String HStr="";
		while (Pt!=-1)
		{
			HStr=HStr+RptStr.substring(0,Pt)+Value;
			RptStr=RptStr.substring(Pt+Field.length());
			Pt=RptStr.indexOf(Field);
		}

		return HStr+RptStr;

	}
	
	public static String[] GetParam(String FieldStr,String PartChar)
	{
		Vector ParamVector=new Vector(1);
		String ParamString="";
		int Pt=FieldStr.indexOf(PartChar);
		String[] ParamArray;
		
		// With no delimiter the whole string, even an empty one, is the single element.
		if (Pt==-1)
		{
			ParamArray=new String[1];
			ParamArray[0]=FieldStr;
			return ParamArray;
		}

		// Only one leading delimiter is skipped; empty fields between adjacent delimiters are kept
		// as "".
		if (Pt==0)
		{
			FieldStr=FieldStr.substring(Pt+PartChar.length());
			Pt=FieldStr.indexOf(PartChar);
		}
		while (Pt!=-1)
		{
			ParamString=FieldStr.substring(0,Pt);
			ParamVector.addElement(ParamString);
			FieldStr=FieldStr.substring(Pt+PartChar.length());
			Pt=FieldStr.indexOf(PartChar);
		}
		// A trailing empty piece is dropped, so ",a,,b," split on "," gives "a", "", "b".
		if (FieldStr.length()!=0) ParamVector.addElement(FieldStr);
		
		Enumeration ParamEnumer=ParamVector.elements();
		ParamArray=new String[ParamVector.size()];
		int i=0;
		while (ParamEnumer.hasMoreElements())
		{
			ParamArray[i]=String.valueOf(ParamEnumer.nextElement());
			++i;
		}

		return ParamArray;
	}
	
	/**
	 * 根据记录总数和每页记录计算总页数
	 * @param TotalRow      
	 * @param PageRow
	 * @return
	 * @throws Exception
	 */
	public int TotalPage(int TotalRow,int PageRow) throws Exception 
	{
		// Integer division rounded up: 45 rows at 20 per page give 2 remainder 5, so 3 pages;
		// PageRow 0 throws ArithmeticException.
		int TotalPage = TotalRow / PageRow;
		if (TotalRow % PageRow > 0)
			TotalPage++;
		return TotalPage;
	}
	
	/**
	 * 生成翻页和显示的HTML代码字符串
	 * @param TotalRow
	 * @param TotalPage
	 * @param Page
	 * @param PageRow
	 * @return
	 * @throws Exception
	 */
	public String PageStr(int TotalRow,int TotalPage,int Page,int PageRow) throws Exception
	{
		String td="<td>";
		// Each cell opens a font tag after its label and endtd closes it.
		String endtd="</font></td>";
		String html = "<table width=\"100%\" border=\"0\"><tr>";
		html = html+ td+"总共&nbsp;<font color=#FF0000>" + TotalRow+endtd;
		html = html+ td+"每页&nbsp;<font color=#FF0000>" + PageRow	+endtd;
		html = html+ td+"总共&nbsp;<font color=#FF0000>" + TotalPage+endtd;
		html = html + td+"第&nbsp;<font color=#FF0000>" + Page+endtd;
		html = html + "</tr></table>";
		return html;
	}
	
	
	/**
	 * 生成翻页数组
	 * @param RootDir		项目所在相对地址
	 * @param TotalPage     总页数
	 * @param CurrentPage   当前页
	 * @return
	 */
	public static String TurnPage(String RootDir,int TotalPage,int CurrentPage){
		// Buttons call a client-side getPage(n) function the page must define; first and previous
		// appear only off page 1, next and last only before the last page.
		if (TotalPage <= 1){return "";}
		String HtmlStr="<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"> <tr>";
    	if (CurrentPage!=1)
			HtmlStr= HtmlStr+ "<td width=\"25%\"><a href=\"javascript:getPage(1)\"><img src="+RootDir+"images/first.gif border=0></a></td>";
		else HtmlStr=HtmlStr+ "";
		
		if (CurrentPage>1)
			HtmlStr=HtmlStr+ "<td width=\"25%\"><a href=\"javascript:getPage("+(CurrentPage-1)+")\"><img src="+RootDir+"images/1-prev.gif border=0></a></td>";
		else
			HtmlStr=HtmlStr+ "";
		
		if (CurrentPage<TotalPage)
			HtmlStr=HtmlStr+ "<td width=\"25%\"><a href=\"javascript:getPage("+(CurrentPage+1)+")\"><img src="+RootDir+"images/1-next.gif border=0></a></td>";
		else	
			HtmlStr=HtmlStr+ "";
		
		
		if (CurrentPage!=TotalPage)
			HtmlStr=HtmlStr+ "<td width=\"25%\"><a href=\"javascript:getPage("+TotalPage+")\"><img src="+RootDir+"images/last.gif   border=0></a></td>";
		else	
			HtmlStr=HtmlStr+ "";
		HtmlStr=HtmlStr+ "</tr></table>";
		return HtmlStr;
  }
	
	/**
	 * 生成翻页函数
	 * @param RootDir		项目所在相对地址
	 * @param HtmlLink      本页文件名称
	 * @param TotalPage     总页数
	 * @param CurrentPage   当前页
	 * @return
	 */
	public static String TurnPage(String RootDir,String HtmlLink,int TotalPage,int CurrentPage)
	{
		String HtmlStr="";
		String Previous="";
		String Next="";
		String PreviousPage="1";
		String NextPage=String.valueOf(TotalPage);
		String LinkJudge="";
		// Chooses the separator for the page parameter: "list.jsp?type=2" on page 3's next link
		// becomes "list.jsp?type=2&page=3".
		if (HtmlLink.indexOf("?")>=0)
			LinkJudge="&";
		else
			LinkJudge="?";
		String Add_blank="";
		
		PreviousPage=String.valueOf(CurrentPage-1);
		NextPage=String.valueOf(CurrentPage+1);
		
		String Str1="<a href="+HtmlLink+LinkJudge+"page=1"+"><img src="+RootDir+"images/first.gif   border=0></a>"+Add_blank;
		String Str2="<a href="+HtmlLink+LinkJudge+"page="+PreviousPage+"><img src="+RootDir+"images/1-prev.gif   border=0></a>"+Add_blank;
		String Str3="<a href="+HtmlLink+LinkJudge+"page="+NextPage+"><img src="+RootDir+"images/1-next.gif   border=0></a>"+Add_blank;
		String Str4="<a href="+HtmlLink+LinkJudge+"page="+TotalPage+"><img src="+RootDir+"images/last.gif   border=0></a>"+Add_blank;
		// Nothing for a single page; page 1 shows next and last, the last page shows first and
		// previous, and a CurrentPage outside 1 to TotalPage matches no branch and returns "".
		if (TotalPage>1)
		{
			if (CurrentPage==1)
			{
				HtmlStr=HtmlStr+Str3+Str4;
			}
			else if (CurrentPage>1&&CurrentPage<TotalPage)
			{
				HtmlStr=HtmlStr+Str1+Str2+Str3+Str4;
			
			}
			else if (CurrentPage==TotalPage)
			{
				HtmlStr=HtmlStr+Str1+Str2;
			}
		}
		
		return HtmlStr;
	
	
	}

	/**
	 * 读Session对象中指定名称的属性值
	 * @param req
	 * @param name
	 * @return
	 */
	public static String GetSession(HttpServletRequest req,String name)
	{
		// getSession creates a session if none exists; an absent attribute gives null and a
		// non-String one throws ClassCastException.
		return (String)req.getSession().getAttribute(name);
	}

	/**
	 * 设置Session对象中指定名称的属性值
	 * @param req
	 * @param name
	 * @param value
	 */
	public static void SetSession(HttpServletRequest req,String name,String value)
	{
		HttpSession reqSession=req.getSession();
		// A new session has nothing to remove, so removal is done only on an existing one before
		// binding the new value.
		if (!reqSession.isNew())
		{
			reqSession.removeAttribute(name);
		} 
		reqSession.setAttribute(name,value);
	}


	public static String ReadFile(File file)
	{
		String content="";
		
		try
		{
			// A missing file yields an error message as the content rather than an exception, so
			// callers can tell it apart only by its text.
			if(!file.exists())
			{
				return Getungb("读文件时出错：文件="+file.getPath()+file.getName()+"");
			}
			RandomAccessFile raf = new RandomAccessFile(file,"r");
			// RandomAccessFile.readLine maps each byte to one char without decoding, which is why
			// ShowMessage passes the result through Getgb; every line ends in "\r\n" whatever its
			// original terminator.
			while (raf.getFilePointer()<raf.length())
			{
				content+=raf.readLine()+"\r\n";
			}
			raf.close();
			file=null;
		}
		catch(Exception e)
		{
			content=Getungb("读文件时出错："+e.toString());
		}
		return content;
	}

	
	public static String ReadFile(String Path,String FileName)
	{
		File file=new File(Path,FileName);
	    return ReadFile(file);
	}

	public static String ReadFile(String FileName) throws Exception
	{
		return ReadFile(SystemPath,FileName);
	}

	public static String GetSystemParam(String Param,String DefValue)
	{
		File file;
		String Value="";
		try
		{
			file=new File(SystemPath,iniFileName);
			FileInputStream fis=new FileInputStream(file);
			Properties prop=new Properties();
			// Properties.load on a stream reads ISO-8859-1, so non-Latin values arrive as one char
			// per byte unless escaped.
			prop.load(fis);
			Value=prop.getProperty(Param,DefValue);
			fis.close();
			prop=null;
			file=null;
		}
		catch (Exception e)
		{
			writelog("取系统参数时出错：参数="+Param+"。出错信息："+e.toString());
			// Any failure, a missing file included, is logged and falls back to DefValue; Value is
			// null only when DefValue is.
			Value=DefValue;
		}
		if (Value!=null) Value=Value.trim();
		return Value;
	}

	public static String GetSystemParam(String Param)
	{
		return GetSystemParam(Param,"");
	}
	
	public static void SetSystemParam(String Param,String Value)
	{
		try
		{
			// Locates the entry by its current trimmed value, so it must appear exactly as
			// "name=value" with no spaces around '='; only the first occurrence is replaced.
			String ParamStr=Param+"="+GetSystemParam(Param);
			File file=new File(SystemPath,iniFileName);
			String iniStr = ReadFile(file);
			int i=iniStr.indexOf(ParamStr);
			if (i<0)
			{
				writelog("写参数文件出错：找不到参数"+Param);
				return;
			}
			// Getungb turns the new value into one char per UTF-8 byte, matching the byte-per-char
			// text from ReadFile; line endings come back as "\r\n" because ReadFile adds them.
			iniStr=iniStr.substring(0,i)+Param+"="+Getungb(Value)+iniStr.substring(i+ParamStr.length());
			FileWriter fw = new FileWriter(file,java.nio.charset.StandardCharsets.ISO_8859_1);//ReadFile按字节读入，原样写回
			fw.write(iniStr);
			fw.flush();
			fw.close();
			fw=null;
			file=null;
		}
		catch (Exception e)
		{
			writelog("写参数文件时出错："+e.toString());
		}
	}
	
	public static boolean IsFileExists(String FileDir,String FileName)
	{
		File file = new File(FileDir,FileName);
		return file.exists();
	}
	
	public static boolean IsFileExists(String FileName)
	{
		File file = new File(SystemPath,FileName);
		// Unlike the two-argument overload, an empty file counts as absent.
		if (file.exists()&&file.length()>0)
			return true;
		else
			return false;
	}

	public static void writelog(String log)
	{
		try
		{
			File logfile = new File(SystemPath,logFileName);
			// A log over 2 MiB is deleted and restarted with no copy kept.
			if (logfile.length()>2097152) logfile.delete();
			if (!logfile.exists())
				logfile.createNewFile();
			// Appends with the platform default charset, each entry prefixed by GetDateTime().
			FileWriter fw = new FileWriter(logfile.getAbsolutePath(),true);
			fw.write(GetDateTime()+":"+log+"\r\n");
			fw.flush();
			fw.close();
			logfile=null;
		}
		catch (Exception e)
		{
			// Failures are swallowed so logging never throws into the caller.
			System.out.print("");
		}
	}
	
	public static void writefile(String filename,String content,boolean append,int size) throws Exception
	{
		File writefile = new File(SystemPath + filename);
		if (!writefile.exists())writefile.createNewFile();
		
		// Appends only while the file is smaller than size, otherwise overwrites; size -1 makes
		// length < size always false, so the two-argument overload always replaces the contents.
		append&=(writefile.length()<size);
		FileWriter fw = new FileWriter(SystemPath + filename, append);
		fw.write(content);
		fw.flush();
		fw.close();
	}

	public static void writefile(String filename,String content)
	{
		try
		{
			writefile(filename,content,true,-1);
		}
		catch (Exception ex)
		{
			System.out.print("");
		}
	}

	public static void writetofile(String filename,String content) throws Exception
	{
		// Appends until the file reaches 2 MiB; the next write replaces it.
		writefile(filename,content,true,1024*1024*2);
	}
	
	public static String ShowMessage(String msg,int kind)
	{
		String MessagePage="";
		try
		{
			// Any exception leaves "", but a missing template gives ReadFile's error text as the
			// page; the image comes from parameter "MESSAGE" plus kind, e.g. MESSAGE0.
			MessagePage=Getgb(ReadFile("message.jsp"));
			MessagePage=Reapt_Field(MessagePage,"$imgfile$",GetSystemParam("MESSAGE"+kind));
			MessagePage=Reapt_Field(MessagePage,"$MESSAGE$",msg);
		}
		catch (Exception e)
		{}
		return MessagePage;
	}

	public static String ShowMessage(String msg)
	{
		return ShowMessage(msg,0);
	}
	
	public boolean equtime(String time1,String time2) throws Exception 
	{
        StringTokenizer token = new StringTokenizer(time1,":");
		// Both times must have three ':'-separated numbers or nextToken throws
		// NoSuchElementException.
		int hour = Integer.parseInt(token.nextToken());
	    int min   = Integer.parseInt(token.nextToken());
	    int sec=Integer.parseInt(token.nextToken());
	    
	    StringTokenizer token2 = new StringTokenizer(time2,":");
		int hour2 = Integer.parseInt(token2.nextToken());
	    int min2   = Integer.parseInt(token2.nextToken());
	    int sec2=Integer.parseInt(token2.nextToken());
	    
	    Calendar date = Calendar.getInstance();
	    date.set(date.get(Calendar.YEAR),date.get(Calendar.MONTH),date.get(Calendar.DATE),hour,min,sec);
	    // Cloning keeps the milliseconds, which set() leaves untouched, identical in both, so only
	    // the hours, minutes and seconds decide; equal times return false.
	    Calendar date2 = (Calendar)date.clone();
	    date2.set(date.get(Calendar.YEAR),date.get(Calendar.MONTH),date.get(Calendar.DATE),hour2,min2,sec2);
	    if(date.after(date2)) return true;
	    else return false;
    
	}
	
	public int equdate(String rq,String rq1) throws Exception 
	{

	    int res=0;
	    // Returns 4 when either string is shorter than a yyyy-MM-dd date; otherwise 0 if rq is
	    // later, 1 if earlier, 2 if equal, and 0 also after a caught parse error.
	    if (rq.length()<10) return 4;
	    if (rq1.length()<10) return 4;
	    try{
			StringTokenizer token = new StringTokenizer(rq.substring(0,10),"-");
			int year = Integer.parseInt(token.nextToken());
	        int mon   = Integer.parseInt(token.nextToken());
	        int dat  = Integer.parseInt(token.nextToken());
	        Calendar cal = Calendar.getInstance();
	        cal.set(year,mon-1,dat);
	        Date d1 = cal.getTime();
	    
			StringTokenizer token1 = new StringTokenizer(rq1.substring(0,10),"-");
			int year1= Integer.parseInt(token1.nextToken());
	        int mon1 = Integer.parseInt(token1.nextToken());
	        int dat1  = Integer.parseInt(token1.nextToken());
	        // The clone carries the same time of day and milliseconds, so the difference reflects
	        // only the dates and equal dates give exactly 0.
	        Calendar cal1= (Calendar)cal.clone();
	        cal1.set(year1,mon1-1,dat1);
	        Date d2 = cal1.getTime();
	        long daterange =d1.getTime()-d2.getTime();
	        if (daterange > 0) res=0;
	        if (daterange ==0) res=2;
	        if (daterange < 0) res=1;
	    }
       catch (Exception ex) 
	   {
		   System.out.print(ex);
	   }
		return res;
	}
	public String jsq()
	{

		String tt="";
		try
		{
			// Mode "rw" creates a missing file, which reads as null and starts the counter at 1;
			// the incremented value replaces the file's contents.
			RandomAccessFile raf=new RandomAccessFile(SystemPath+"1.log","rw");
			tt=raf.readLine();
			if (tt==null) tt="0";
			tt=String.valueOf(Integer.parseInt(tt)+1);
			
			raf.close(); 
			FileWriter fw = new FileWriter(SystemPath+"1.log");
			fw.write(tt);
			fw.flush();
			fw.close();
			fw=null;
			
		}catch (Exception ex) 
		{
			System.out.print(ex);
		}
  
		return tt;
	}
	public long strtodate(String rq)
	{
		// An empty string returns a fixed negative constant instead of parsing.
		if (rq.equals("")) return -62167432314579L;

		StringTokenizer token = new StringTokenizer(rq,"-");
		int year = Integer.parseInt(token.nextToken());
		int mon =Integer.parseInt(token.nextToken())-1;
		int dat= Integer.parseInt(token.nextToken());
		Calendar cal = Calendar.getInstance();
		// Month is converted to Calendar's 0-based form; hours, minutes and milliseconds stay
		// those of now, so the result varies within a day.
		cal.set(year,mon,dat);
		Date d1 = cal.getTime();
		return d1.getTime();
	  }
	  public static void main(String[] args)			//测试用
		{
			try
			{
				// Prints an empty line: length 0 is even and the decoding loop never runs.
				System.out.println(Unencrypt(""));
			}
			catch (Exception e)
			{
				System.out.println(e.toString());
			}
		}

	  public String convertStreamToString(InputStream is)    
      		{    
       			// Lines are decoded with the platform default charset and each gets "\n"; the
       			// stream is closed in finally, and after an IOException the partial text is
       			// returned.
       			BufferedReader reader = new BufferedReader(new InputStreamReader(is));    
       			StringBuilder sb = new StringBuilder();    
       			String line = null;    
       		try {    
          		while ((line = reader.readLine()) != null) 
			{    
              				sb.append(line + "\n");    
    			}
			} catch (IOException e) {    
     		    		e.printStackTrace();    
           		} finally {    
        		     		try {    
            			is.close();    
        		    	} catch (IOException e) {    
            			e.printStackTrace();    
        			}    
   			}    
     		      
 		      return sb.toString();    
 		  }
 		  
}
