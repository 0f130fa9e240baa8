package alvofen;

import java.sql.ResultSet;
import java.sql.Statement;

import oracle.jdbc.rowset.OracleCachedRowSet;

/**
 * <p>Description: generate JavaScript data and setup for an Active.Controls.Grid</p>
 */
public class dbgrid extends p_h_db_fun {
  /**
   * Number of data rows written by the last Initgrid, resgrid or resgridbysql call; showgrid emits
   * it as the grid row count.
   */
  public int rownum=0;
  /**
   * When nonzero, showgrid copies this into rownum before emitting, so it replaces the counted
   * value.
   */
  public int rowcount=0;
  /**
   * Name of the JavaScript variable holding the row arrays; the cell callback emitted by showgrid
   * reads dbname[i][j].
   */
  public String dbname="";
  /**
   * Name of the JavaScript variable holding the header labels that showgrid reads by column index.
   */
  public String dbheadname="";
  public String sql="";
  /**
   * Comma-separated column names whose order sets the cell order of every emitted row; scanning
   * stops at the first empty name, so "a,,b" yields only column a.
   */
  public String field="";
  /**
   * Comma-separated header labels; each Initgrid reassigns this field with surrounding quotes
   * added, so a second call starts from the altered value.
   */
  public String cnfield="";
  public String gridid="";
  /**
   * Inserted as-is into the emitted script as the grid column count.
   */
  public String columcount="";
  /**
   * JavaScript expression inserted as-is as the single-click action handler.
   */
  public String onclick="";
  /**
   * JavaScript expression inserted as-is as the handler behind the row double-click action.
   */
  public String ondbclick="";
  public String headheigth="";
  public String rowheigth="";
  /**
   * Entries in dm_str[0] and dm_str[1] pair up by index; when null, getszdm returns values
   * unchanged.
   */
  public String[][]dm_str=null;  //字段对应的代码表：dm_str[0] 为字段名，dm_str[1] 为对应代码
  /**
   * Name of the page element that receives the selected values when the selection changes.
   */
  public String var_mul="hid_mul";
  public dbgrid() {
  }
  /**
   * Runs sqlgrid through ExcuteQuery on P_Stmt and writes one quoted, escaped string cell per
   * field name for each result row, then appends the header array.
   */
  public String Initgrid(String sqlgrid){
    String htmlContend="";
    try{
      // The space after the bracket matters: with no rows the trailing-comma trim after the loop
      // removes it instead of the bracket, giving "var name = [];".
      htmlContend="var "+dbname+" = [ ";
      p_h_fun com=new p_h_fun();

      ResultSet rs=ExcuteQuery(this.P_Stmt,sqlgrid);

      rownum=0;//CALCULATE QUANTITY
      while (rs.next()) {
        htmlContend+="[";
        String tepstr="";
        // The added trailing comma puts a comma after every name, including the last: "id,name"
        // becomes "id,name,", giving id, then name, then indexOf returns -1 and the loop ends.
        String tep_field=field+",";
        int pos=tep_field.indexOf(",");//split value

        while(pos>0){
          tepstr=tep_field.substring(0,pos);
          tep_field=tep_field.substring(pos+1,tep_field.length());
          pos=tep_field.indexOf(",");
           String fieldvalue=p_h_fun.Checknull(rs.getString(tepstr));
           // Line breaks are flattened before escaping, so a multi-line value renders as one grid
           // line.
           fieldvalue=fieldvalue.replaceAll("\n"," " );
           fieldvalue=fieldvalue.replaceAll("\r","" );
          htmlContend+="'" +jsstr(this.getszdm(tepstr,
          fieldvalue)) + "',";
        }

        // Removes the comma after the row's last cell before closing the row.
        htmlContend=htmlContend.substring(0,htmlContend.length()-1);
        htmlContend+="],";
        rownum=rownum+1;
      }

      htmlContend=htmlContend.substring(0,htmlContend.length()-1);
      htmlContend+="];\n";
      //deal with headname
      cnfield=com.thfh(cnfield,",","\"*\"" );
      // The wrapped result becomes the header array literal under dbheadname.
      cnfield="\""+com.thfh(cnfield,"*",",")+"\"";
      htmlContend+="var "+dbheadname+" = ["+cnfield+"];\n";
    }catch(Exception ex){
      // The exception is only printed, and whatever text was built before it is returned.
      ex.printStackTrace();
    }
    return htmlContend;
  }
  /**
   * Builds the same output from an in-memory table instead of a query; rows of ary are read by
   * column position, not by name.
   */
  public String Initgrid(String[][]ary){
    String htmlContend="";
    try{
      htmlContend="var "+dbname+" = [ ";
      p_h_fun com=new p_h_fun();
      rownum=0;//CALCULATE QUANTITY

      for(int i=0;i<ary.length;i++){
        htmlContend+="[";
        String tepstr="";
        String tep_field=field+",";
        int pos=tep_field.indexOf(",");//split value
        while(pos>0){
          tepstr=tep_field.substring(0,pos);
          tep_field=tep_field.substring(pos+1,tep_field.length());
          pos=tep_field.indexOf(",");
          // The column is the position of the name within field, e.g. field "id,name" maps name to
          // j=1; with a repeated name, indexOf returns the first position for both.
          int j=java.util.Arrays.asList(field.split(",")).indexOf(tepstr);
           htmlContend +="'"+jsstr(this.getszdm(tepstr,p_h_fun.Checknull(ary[i][j])))+"',";
        }
        htmlContend=htmlContend.substring(0,htmlContend.length()-1);
        htmlContend+="],";
        rownum=rownum+1;
      }

      htmlContend=htmlContend.substring(0,htmlContend.length()-1);
      htmlContend+="];\n";
      //deal with headname
      cnfield=com.thfh(cnfield,",","\"*\"" );
      cnfield="\""+com.thfh(cnfield,"*",",")+"\"";
      htmlContend+="var "+dbheadname+" = ["+cnfield+"];\n";
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return htmlContend;
  }
  /**
   * Reads rows from the inherited P_CRS row set instead of running a query.
   */
  public String Initgrid(){
    String htmlContend="";
    try{
      htmlContend="var "+dbname+" = [ ";
      p_h_fun com=new p_h_fun();

     //no rows: empty data array plus header
     if (!P_CRS.absolute(1)){
       // The array is closed right after "[ " here, so no trailing-comma trim is needed.
       htmlContend+="];\n";
       cnfield=com.thfh(cnfield,",","\"*\"" );
       cnfield="\""+com.thfh(cnfield,"*",",")+"\"";
       htmlContend+="var "+dbheadname+" = ["+cnfield+"];\n";
       return htmlContend;
     }
      // absolute(1) moved the cursor onto row 1; rewinding makes the first next() land on row 1
      // again, so no row is skipped.
      P_CRS.beforeFirst();

      rownum=0;//CALCULATE QUANTITY
      while (P_CRS.next()) {
        htmlContend+="[";
        String tepstr="";
        String tep_field=field+",";
        int pos=tep_field.indexOf(",");//split value

        while(pos>0){
          tepstr=tep_field.substring(0,pos);
          tep_field=tep_field.substring(pos+1,tep_field.length());
          pos=tep_field.indexOf(",");
          String fieldvalue="";
          // Any exception while reading or cleaning the value, including a null reaching
          // replaceAll, falls through to reading the column as a date.
          try{fieldvalue=P_CRS.getString(tepstr);
            fieldvalue=fieldvalue.replaceAll("\n"," " );
            fieldvalue=fieldvalue.replaceAll("\r","" );
          }catch(Exception ex){
            fieldvalue=P_CRS.getDate(tepstr)+"";
          }
          htmlContend+="'" +jsstr(this.getszdm(tepstr,p_h_fun.Checknull(fieldvalue) ))  + "',";
        }

        htmlContend=htmlContend.substring(0,htmlContend.length()-1);
        htmlContend+="],";
        rownum=rownum+1;
      }
      htmlContend=htmlContend.substring(0,htmlContend.length()-1);
      htmlContend+="];\n";
      //deal with headname
      cnfield=com.thfh(cnfield,",","\"*\"" );
      cnfield="\""+com.thfh(cnfield,"*",",")+"\"";
      htmlContend+="var "+dbheadname+" = ["+cnfield+"];\n";
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return htmlContend;
  }
  /**
   * Emits script that builds the grid from the dbname and dbheadname variables, so the Initgrid
   * output must run first in the page, and rownum must already be set by Initgrid unless rowcount
   * is used.
   */
  public String showgrid(){
    String htmlContend="";
    try{

      if(this.rowcount!=0){rownum=this.rowcount;}
      //INITIAL GRID
      htmlContend+="var "+this.gridid+" = new Active.Controls.Grid;\n";

      //define row and column count

      htmlContend+=this.gridid+".setRowProperty('count',"+this.rownum+");\n";
      htmlContend+=this.gridid+".setColumnProperty('count',"+this.columcount+");\n";
      //Show grid value
      htmlContend+=gridid+".setDataProperty('text', function(i, j) {"+
          "return "+this.dbname+"[i][j]});\n";
      //Show column value
      htmlContend+=gridid+".setColumnProperty('text', function(i) {"+
          "return "+this.dbheadname+"[i]});\n";
      // The rowheigth value is applied as the row header width.
      htmlContend+=gridid+".setRowHeaderWidth('"+this.rowheigth+"px');\n";
      htmlContend+=gridid+".setColumnHeaderHeight('"+this.headheigth+"px');\n";
      htmlContend+=gridid+".setProperty('selection/multiple', true);\n";
      //Single Left Click
      htmlContend+=gridid+".setAction('click', "+onclick+");\n";


      //double click value and fun
      htmlContend+="var row = new Active.Templates.Row;\n"+
      "row.setEvent('ondblclick', function() {\n"+
      "this.action('myAction')\n});\n";
      htmlContend+=gridid+".setTemplate('row', row);\n";

      htmlContend+=gridid+".setAction('myAction', "+ondbclick+");\n";
      //mouse over grid fun
      htmlContend+="var row = "+gridid+".getRowTemplate(); \n";
      htmlContend+="row.setEvent('onmouseover',"+
          "\"mouseover(this, 'active-row-highlight')\"); \n";
      htmlContend+=" row.setEvent('onmouseout',"+
      "\"mouseout(this, 'active-row-highlight')\"); \n";
      htmlContend+=gridid+".setRowTemplate(row);\n";
      htmlContend+=gridid+".setEvent('onselectstart','return true');\n"+
        gridid+".setEvent('oncontextmenu', 'return true');\n";

      //copy selected values into the hidden field
      htmlContend+="var message = function (){\n"+
        "try{document.all."+this.var_mul+".value ="+
        "this.getSelectionProperty('values');}catch(ex){}}\n";
      htmlContend+=gridid+".setAction('selectionChanged', "+"message);\n";
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return htmlContend;
  }
  /**
   * Translates a raw value dm for column zdm: the first dm_str[0] entry equal to zdm selects the
   * code table in dm_str[1], and getdmmc gives the result; with no match, dm is returned
   * unchanged.
   */
  public String getszdm(String zdm,String dm){
    String res=dm;
    if(this.dm_str==null) return res;
    try{
      if(arydm ==null){
        // The inherited code data is loaded from ZLDM once, on the first lookup that finds arydm
        // null.
        setdm(ZLDM);
      }
      for(int i=0;i<this.dm_str[0].length;i++){
        if(zdm.equals(dm_str[0][i])){
          res=getdmmc(dm_str[1][i],dm);
          return res;
        }

      }
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return res;
  }
  /**
   * Escapes a value for a single-quoted JavaScript string literal; a null argument becomes the
   * text "null" through String.valueOf.
   */
  static String jsstr(String s){
    String v=String.valueOf(s);
    StringBuffer sb=new StringBuffer(v.length()+16);
    for(int i=0;i<v.length();i++){
      char c=v.charAt(i);
      switch(c){
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        // Hex-escaping the angle brackets stops a value such as "</script>" from ending an
        // enclosing script element.
        case '<': sb.append("\\x3C"); break;
        case '>': sb.append("\\x3E"); break;
        case '&': sb.append("\\x26"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        // U+2028 and U+2029 act as line terminators in older JavaScript string literals, so they
        // are written as escapes.
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  //根据数据集生成数组
  public String resgrid(OracleCachedRowSet crs){
    String htmlContend="";
    try{
      if(crs==null) return "";
      htmlContend=" [ ";

      rownum=0;//CALCULATE QUANTITY
      // Rewinding first means a row set already read elsewhere is still output from its first row.
      crs.beforeFirst();
      while (crs.next()) {
        htmlContend+="[";
        String tepstr="";
        String tep_field=field+",";
        int pos=tep_field.indexOf(",");//split value

        while(pos>0){
          tepstr=tep_field.substring(0,pos);
          tep_field=tep_field.substring(pos+1,tep_field.length());
          pos=tep_field.indexOf(",");
          String fieldvalue="";
          try{fieldvalue=crs.getString(tepstr);
            fieldvalue=fieldvalue.replaceAll("\n"," " );
            fieldvalue=fieldvalue.replaceAll("\r","" );
          }catch(Exception ex){
            fieldvalue=crs.getDate(tepstr)+"";
          }
          htmlContend+="'" +jsstr(this.getszdm(tepstr, p_h_fun.Checknull(fieldvalue) ))  + "',";
        }

        htmlContend=htmlContend.substring(0,htmlContend.length()-1);
        htmlContend+="],";
        rownum=rownum+1;
      }

      htmlContend=htmlContend.substring(0,htmlContend.length()-1);
      htmlContend+="];\n";
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return htmlContend;
  }
  //根据SQL直接生成数组
  public String resgridbysql(String sql){
    String htmlContend="";
    try{
      if(sql.equals("")) return "";
      p_h_db_fun db=new p_h_db_fun();
      db.InitConnect();
      Statement st=db.P_CCDB.createStatement();
      ResultSet rs=st.executeQuery(sql);
      htmlContend=" [ ";

      rownum=0;//CALCULATE QUANTITY

      while (rs.next()) {
        htmlContend+="[";
        String tepstr="";
        String tep_field=field+",";
        int pos=tep_field.indexOf(",");//split value

        while(pos>0){
          tepstr=tep_field.substring(0,pos);
          tep_field=tep_field.substring(pos+1,tep_field.length());
          pos=tep_field.indexOf(",");
          String fieldvalue="";
          try{fieldvalue=rs.getString(tepstr);
            fieldvalue=fieldvalue.replaceAll("\n"," " );
            fieldvalue=fieldvalue.replaceAll("\r","" );
          }catch(Exception ex){
            fieldvalue=rs.getDate(tepstr)+"";
          }
          htmlContend+="'" +jsstr(this.getszdm(tepstr, p_h_fun.Checknull(fieldvalue) ))  + "',";
        }

        htmlContend=htmlContend.substring(0,htmlContend.length()-1);
        htmlContend+="],";
        rownum=rownum+1;
      }
      // Result set, statement and connection are closed only after every row has been read.
      rs.close();
      st.close();
      db.P_CCDB.close();
      // With no rows this trim removes the space after the bracket, giving " [];".
      htmlContend=htmlContend.substring(0,htmlContend.length()-1);
      htmlContend+="];\n";
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return htmlContend;
  }
}
