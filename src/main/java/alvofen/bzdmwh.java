/*
 * Reads and maintains code tables: code types in g_zldm, their codes in g_dm, sub-codes in g_zdm,
 * operators in g_czry, and group options from g_zbms. Every method builds its SQL by concatenating
 * caller values, each passed through esc, mostly into the inherited PS_SQL field. List methods
 * hand PS_SQL to Excute and read nothing back, while the next-code methods call RsNext and
 * GetField themselves. Write methods call Execute and then commit on P_CCDB straight away, so each
 * change is committed on its own.
 */
package alvofen;

import java.sql.ResultSet;

public class bzdmwh extends p_h_db_fun{
    public void bzdmwh(){
    }
    /**
     * 设置查询编码类别列表的语句（不执行）
     */
    public void bzdmwh_zldm_list() throws Exception
    {
        PS_SQL="select * from g_zldm order by zb";
    }
    /**
     * 查询指定类别下的代码
     */
    public void bzdmwh_dmmc_list(String zldm) throws Exception
    {
        PS_SQL="select a.dm,a.dmmc,a.zldm from g_dm a,g_zldm b where a.zldm=b.zldm and b.zldm='"+esc(zldm)+"' order by b.zb,a.dm";
        Excute(PS_SQL);
    }

    /**
     * 增加编码
     */
    public void zldm_add(String zldm, String zlmc) throws Exception
    {
        PS_SQL = "insert into g_zldm (zldm,zlmc) values ('" + esc(zldm) + "','" + esc(zlmc) + "')";
        Execute(PS_SQL);
        P_CCDB.commit();
    }
    /**
     * 修改编码
     */
    public void zldm_redo(String zldm,String zlmc,String oldzldm) throws Exception
    {
        // Only the new zldm is trimmed, so oldzldm must match the stored key exactly; rows in g_dm
        // that use the old key are left unchanged by this statement.
        PS_SQL = "update g_zldm set zldm='" + esc(zldm.trim()) + "', zlmc='" + esc(zlmc) +"' where zldm='"+esc(oldzldm)+"'";
        Execute(PS_SQL);
        P_CCDB.commit();
    }
    /**
     * 删除编码
     */
    public void zldm_del(String zldm) throws Exception
    {
        // The type row and its codes in g_dm are removed by two statements, each committed on its
        // own.
        PS_SQL="delete g_zldm where zldm='"+esc(zldm)+"'";
        Execute(PS_SQL);
        P_CCDB.commit();
        PS_SQL="delete g_dm where zldm='"+esc(zldm)+"'";
        Execute(PS_SQL);
        P_CCDB.commit();
    }
    /**
     * 向编码中增加代码
     */
    public void zldm_add_sub(String zldm, String dm, String zlmc) throws Exception
    {
        // This insert has no column list, so the values follow g_dm's column order; the third
        // argument becomes the code name.
        PS_SQL = "insert into g_dm values ('" + esc(zldm) + "','" + esc(dm) + "','" + esc(zlmc) + "')";
        Execute(PS_SQL);
        P_CCDB.commit();
    }
    /**
     * 获得下一个代码值
     */
    public String mxdm(String zldm) throws Exception {
        // On an empty type max(dm) is null, so decode returns '000'. Otherwise the next number is
        // padded to three digits; for example, max 41 gives 042, once to_char's sign blank is
        // trimmed.
        PS_SQL="select decode(to_char(max(dm)+1,'000'),'','000',to_char(max(dm)+1,'000')) mxdm from g_dm where zldm='"+esc(zldm)+"'";
        Excute(PS_SQL);RsNext();
        return GetField("MXDM").trim();
    }

    /**
     * 获得下一个子代码值
     */
    public String mxzdm(String zldm,String dm) throws Exception {
        // This works like mxdm, but it takes the maximum of dm_z within one zldm and dm pair; for
        // example, a maximum of 7 gives "008".
        PS_SQL="select decode(to_char(max(dm_z)+1,'000'),'','000', to_char(max(dm_z)+1,'000')) maxdm  from g_Zdm where zldm='"+esc(zldm)+"' and dm='"+esc(dm)+"'";
        Excute(PS_SQL);RsNext();
        return GetField("maxdm").trim();
    }

    /**
     * 修改代码
     */
    public void zldm_redo_sub(String zldm,String dm,String olddm,String dmmc) throws Exception
    {
        PS_SQL = "update g_dm set dm='" + esc(dm) + "',dmmc='" + esc(dmmc)+ "' where zldm='"+esc(zldm)+"' and dm='"+esc(olddm)+"'";
        Execute(PS_SQL);
        P_CCDB.commit();
    }
    /**
     * 删除代码
     */
    public void zldm_sub_del(String zldm,String dm) throws Exception
    {
        PS_SQL="delete g_dm where zldm='"+esc(zldm)+"' and dm='"+esc(dm)+"'";
        Execute(PS_SQL);
        P_CCDB.commit();
    }
    /**
     * 得到操作人员列表
     */
    public void czry_list(String ssbm) throws Exception
    {
        PS_FunName="czry_list()";
        // An empty ssbm lists every operator.
        if(!ssbm.equals("")){
            PS_SQL="select * from g_czry where dm_bm='"+esc(ssbm)+"' order by dm_czy";
        }else{
            PS_SQL="select * from g_czry order by dm_czy";
        }
        Excute(PS_SQL);
    }
    /**
     * 得到操作人员详细信息
     */
    public void czry_detail(String czydm) throws Exception
    {
        PS_FunName="czry_detail()";
        PS_SQL="select * from g_czry where dm_czy='"+esc(czydm)+"' order by dm_czy";
        Excute(PS_SQL);
    }
    /**
     * 得到操作人员姓名
     */
    public String czry_detail_mc(String czydm) throws Exception
    {
        // The SQL goes into a local string instead of PS_SQL, and only the first row is read; if
        // no operator matches, "" is returned.
        String dmmc="";
        String sql="select xm_czy from g_czry where dm_czy='"+esc(czydm)+"' order by dm_czy";
        ResultSet rs = ExcuteQuery(P_Stmt,sql);
        if (rs.next()) dmmc=p_h_fun.Checknull(rs.getString("xm_czy"),"");
        return dmmc;
    }
    /**
     * 得到下一个操作员代码
     */
    public String getczydm() throws Exception{
        PS_FunName="getczydm()";
        String bh="";
        // The code is padded to four digits and trimmed in SQL; for example, a maximum of 41 gives
        // "0042". Unlike mxdm, no default is supplied when the table is empty.
        String Sql="select trim(to_char(max(dm_czy)+1,'0000')) dm from g_czry";
        ResultSet rs = ExcuteQuery(P_Stmt,Sql);
        if (rs.next()) bh=p_h_fun.Checknull(rs.getString("dm"),"");
        return bh.trim();
    }

    public void addczry(String czydm,String czymc,String mm,String dq,String bm,String bz) throws Exception{
        PS_FunName="addczry()";
        // The password is passed through comfunc.Encrypt before it is stored in kl.
        mm=comfunc.Encrypt(mm);
	PS_SQL="insert into g_czry(dm_czy,xm_czy,kl,dm_dq,dm_bm,dm_bz) values('"+esc(czydm)+"','"+esc(czymc)+"','"+esc(mm)+"','"+esc(dq)+"','"+esc(bm)+"','"+esc(bz)+"')";
	Execute(PS_SQL);
	P_CCDB.commit();
    }
    public void addczry(String czydm,String czymc,String mm,String dq,String bm,String bz,String lxdh,String lxdz) throws Exception{
        PS_FunName="addczry()";
	mm=comfunc.Encrypt(mm);
	// This is a positional insert of nine values, so it relies on g_czry's column order; the ninth
	// column gets ''.
	PS_SQL="insert into g_czry values('"+esc(czydm)+"','"+esc(czymc)+"','"+esc(mm)+"','"+esc(dq)+"','"+esc(bm)+"','"+esc(bz)+"','"+esc(lxdh)+"','"+esc(lxdz)+"','')";
	Execute(PS_SQL);
	P_CCDB.commit();
    }
    public void czy_del(String czrydm) throws Exception{
        PS_FunName="czy_del()";
        PS_SQL="delete g_czry where dm_czy='"+esc(czrydm)+"'";
        Execute(PS_SQL);
	P_CCDB.commit();
    }
    public void czy_update(String czydm,String czymc,String bm,String dq,String bz,String mm) throws Exception {
        PS_FunName="czy_update()";
	// mm is encrypted again on every update, so callers must pass the plain password and not the
	// stored kl value.
	mm=comfunc.Encrypt(mm);
        PS_SQL="update g_czry set xm_czy='"+esc(czymc)+"',kl='"+esc(mm)+"',dm_dq='"+esc(dq)+"',dm_bm='"+esc(bm)+"',dm_bz='"+esc(bz)+"' where dm_czy='"+esc(czydm)+"'";
        Execute(PS_SQL);
        P_CCDB.commit();
    }
    public void czy_update(String czydm,String czymc,String bm,String dq,String bz,String mm,String lxdh,String lxdz) throws Exception {
        PS_FunName="czy_update()";
	mm=comfunc.Encrypt(mm);
        PS_SQL="update g_czry set xm_czy='"+esc(czymc)+"',kl='"+esc(mm)+"',dm_dq='"+esc(dq)+"',dm_bm='"+esc(bm)+"',dm_bz='"+esc(bz)+"',lxdh='"+esc(lxdh)+"',lxdz='"+esc(lxdz)+"' where dm_czy='"+esc(czydm)+"'";
        Execute(PS_SQL);
        P_CCDB.commit();
    }
    public void zdm_list(String zldm,String fdm) throws Exception
    {
        PS_FunName="zdm_list()";
        // fdm is matched against the parent code column dm.
        PS_SQL="select * from g_zdm where zldm='"+esc(zldm)+"' and dm='"+esc(fdm)+"'";
        Excute(PS_SQL);
    }
    public void zdm_add(String zldm,String fdm,String zdm,String zdmmc) throws Exception
    {
        PS_FunName="zdm_add()";
        PS_SQL="insert into g_zdm values('"+esc(zldm)+"','"+esc(fdm)+"','"+esc(zdm)+"','"+esc(zdmmc)+"')";
        Execute(PS_SQL);
	    P_CCDB.commit();
    }

    public void zdm_edit(String zldm,String fdm,String zdm,String zdmmc) throws Exception
    {
        PS_FunName="zdm_edit()";
	    // dm_z is matched and set to the same value, so in effect only zdmmc changes.
	    PS_SQL="update g_zdm set dm_z='"+esc(zdm)+"',zdmmc='"+esc(zdmmc)+"' where zldm='"+esc(zldm)+"' and dm='"+esc(fdm)+"' and dm_z='"+esc(zdm)+"'";
        Execute(PS_SQL);
        P_CCDB.commit();
    }
    public void zdm_del(String zldm,String fdm,String zdm) throws Exception
    {
        PS_FunName="zdm_del()";
        PS_SQL="delete g_zdm where zldm='"+esc(zldm)+"' and dm='"+esc(fdm)+"' and dm_z='"+esc(zdm)+"'";
        Execute(PS_SQL);
        P_CCDB.commit();
    }
    /**
     * 组别下拉列表选项
     */
    public String xlk_zbdm() throws Exception {
        // Aliasing zb and ms as dm and dmmc gives the option builder the same column names that
        // the code lists use.
        return getOptionBySQL("select zb dm,ms dmmc from g_zbms order by zb","");
    }

    /**
     * Doubling each single quote keeps a value inside its SQL string literal; for example, O'Neil
     * becomes O''Neil. A null input returns null, which string concatenation writes as the text
     * null.
     */
    private static String esc(String s) {
        return s == null ? null : s.replace("'", "''");
    }
}
