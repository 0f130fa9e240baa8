/*
 * Tests HTML fragments. bzdmwh builds option lists and checkboxes from queries over the seeded
 * SSBM codes and operator 0001, comfunc builds page counts, page summaries and paging links, and
 * p_h_fun builds radio and checkbox inputs.
 */
package alvofen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Form HTML: option lists and checkboxes from SQL, paging, radios and checks. */
class FormHtmlTest {
    @TempDir
    Path dir;

    @Test
    void listsFromTheDatabase() throws Exception {
        bzdmwh db = Site.filled(dir);
        db.zdm_add("SSBM", "042", "001", "会计科");
        db.Execute("insert into x_yyxt values ('CRM','客户管理')");
        // Option values are unquoted, and the one equal to the first argument gets "  selected".
        assertEquals("<option value=041>办公室</option><option value=042  selected>财务部</option>", db.xlk_dm("042", "SSBM"));
        assertEquals("<option value=001>会计科</option>", db.xlk_zdm("SSBM", "042"));
        assertEquals("<option value=0001>(0001  张三)</option>", db.xlk_czy("no"));
        assertEquals("<option value=0001  selected>张三</option>", db.xlk_czy_dl("0001", "042"));
        // No operator belongs to department 041, so the list is empty.
        assertEquals("", db.xlk_czy_dl("041"));
        assertEquals("<option value=CRM  selected>客户管理</option>", db.xlk_xtmc("CRM"));
        // Each checkbox is named chk_ followed by the code type and the code.
        assertEquals("<label><input type=\"checkbox\" name=\"chk_SSBM_041\" value=\"041\">办公室</label><br/>",
                db.getCheckbox("select dm,dmmc from g_dm where dm='041'", "SSBM"));
        // pagesql(sql, 1, 2) here keeps only the second row, 042.
        assertEquals("<option value=042>财务部</option>",
                db.getOptionBySQL(db.pagesql("select dm,dmmc from g_dm order by dm", 1, 2)));
    }

    @Test
    void pagingAndInputs() throws Exception {
        comfunc page = new comfunc();
        // Pages round up: 21 rows at 10 per page need 3 pages, while 20 rows need exactly 2.
        assertEquals(3, page.TotalPage(21, 10));
        assertEquals(2, page.TotalPage(20, 10));
        assertEquals("<table width=\"100%\" border=\"0\"><tr>"
                + "<td>总共&nbsp;<font color=#FF0000>21</font></td><td>每页&nbsp;<font color=#FF0000>10</font></td>"
                + "<td>总共&nbsp;<font color=#FF0000>3</font></td><td>第&nbsp;<font color=#FF0000>2</font></td></tr></table>",
                page.PageStr(21, 3, 2, 10));

        // A single page gets no links at all.
        assertEquals("", comfunc.TurnPage("/crm/", 1, 1));
        String middle = comfunc.TurnPage("/crm/", 3, 2);
        assertTrue(middle.contains("getPage(1)") && middle.contains("getPage(3)"), middle);
        // On the first page there is no link back to page 1.
        assertFalse(comfunc.TurnPage("/crm/", 3, 1).contains("getPage(1)"));
        // Given a URL, the page number is joined with "&" when it already has "?", else with "?".
        // On page 1 of 2 both the next and last links point at page 2.
        assertEquals("<a href=list.jsp?a=1&page=2><img src=/crm/images/1-next.gif   border=0></a>"
                + "<a href=list.jsp?a=1&page=2><img src=/crm/images/last.gif   border=0></a>",
                comfunc.TurnPage("/crm/", "list.jsp?a=1", 2, 1));
        assertTrue(comfunc.TurnPage("/crm/", "list.jsp", 2, 2).startsWith("<a href=list.jsp?page=1>"));

        assertEquals("<option value=1  selected>是</option>", comfunc.Option("1", "1", "是"));
        // The radio is checked because value and current value match, and the last argument fills
        // the disabled attribute.
        assertEquals("<input type=\"radio\" name=sex value=\"1\"   checked  disabled=\"true\">男",
                p_h_fun.Radio("sex", "1", "1", "男", "true"));
        assertEquals("<input type=\"checkbox\" name=qx value=\"Q1\"  >查询", p_h_fun.Check("qx", "Q2", "Q1", "查询"));
    }
}
