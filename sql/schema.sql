-- The tables that the library reads, in Oracle DDL. Where the code inserts without a column list
-- (g_dm, g_zdm, g_czry), the column order matters.
create table g_zbms (zb varchar2(10) primary key, ms varchar2(60));
create table g_zldm (zldm varchar2(20) primary key, zlmc varchar2(60), zb varchar2(10));
create table g_dm (zldm varchar2(20), dm varchar2(20), dmmc varchar2(100), primary key (zldm, dm));
create table g_zdm (zldm varchar2(20), dm varchar2(20), dm_z varchar2(20), zdmmc varchar2(100), primary key (zldm, dm, dm_z));
create table g_czry (dm_czy varchar2(20) primary key, xm_czy varchar2(40), kl varchar2(100), dm_dq varchar2(20), dm_bm varchar2(20), dm_bz varchar2(20), lxdh varchar2(40), lxdz varchar2(200), bz varchar2(200));
create table g_gwqx (dm_gw varchar2(20), dm_qx varchar2(20), primary key (dm_gw, dm_qx));
create table g_czrygw (dm_czy varchar2(20), dm_gw varchar2(20), primary key (dm_czy, dm_gw));
create table x_yyxt (bh_xt varchar2(20) primary key, mc_xt varchar2(60));
