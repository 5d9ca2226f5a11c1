/*
 * Reads recuperation data for auditing through raw SQL on the injected Dao. It lists the lines a
 * union has selected and assembles one enrollment's detail. findOne joins the enrollment with its
 * line and travel agency, then loads companions, the related Audit records and bed info by the ids
 * in that row. Everything is returned under one key.
 */
package io.v.nutz.therapyRecuperation.service.impl;

import io.v.nutz.modules.models.Audit;
import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollBed;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollCompanion;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationAuditService;

import java.util.List;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Strings;
import org.nutz.lang.util.NutMap;

@IocBean(args = {"refer:dao"})
public class TheRapyRecuperationAuditServiceImpl extends ViServiceImpl<Audit> implements TheRapyRecuperationAuditService {
    public TheRapyRecuperationAuditServiceImpl(Dao dao) {
        super(dao);
    }

    @Override
    public List<NutMap> getXlByUnion(String unionId, String regionalNature, String year) {
        // The $condition placeholder is replaced by the Cnd built below, so the WHERE and GROUP BY
        // clauses come from it.
        Sql sql = Sqls.create("SELECT\n" +
                "\tlineun.id,\n" +
                "\tlineun.lineId,\n" +
                "\tline.lineName\n" +
                "FROM\n" +
                "\t`the_rapy_recuperation_line_union_select` lineun\n" +
                "\tLEFT JOIN the_rapy_recuperation_line line ON line.id = lineun.lineId\n" +
                "$condition\n");

        Cnd cnd = Cnd.NEW();
        // andEX drops a condition whose value is null or empty, so a blank regionalNature or year
        // lists that union's lines of every nature or year.
        cnd.andEX("lineun.unionId", "=", unionId);
        cnd.andEX("line.regionalNature", "=", regionalNature);
        cnd.andEX("line.year", "=", year);
        // A line that the union selected more than once still yields only one row.
        cnd.groupBy("lineun.lineId");
        sql.setCondition(cnd);
        return listMap(sql);
    }

    @Override
    public NutMap findOne(String id) {
        // isTransferIn is true when the union the person takes part with differs from their own
        // union. isFamily counts the companions whose relation is '亲属'.
        Sql sql = Sqls.create("SELECT\n" +
                "    lxs.travelAgencyName,\n" +
                "\tenroll.*,\n" +
                "\tline.lineName,\n" +
                "\tif(enroll.takePartInUnionId!=enroll.selfUnionId,true,false) isTransferIn,\n" +
                "\t(SELECT COUNT(1) FROM the_rapy_recuperation_enroll_companion WHERE trreId=enroll.id  and relation='亲属') isFamily\n" +
                "FROM\n" +
                "\t`the_rapy_recuperation_enroll` enroll\n" +
                "\tLEFT JOIN the_rapy_recuperation_line line ON line.id = enroll.takePartInLineId\n" +
                "\tLEFT JOIN the_rapy_recuperation_travel_agency lxs ON lxs.id = line.travelAgencyId\n" +
                "where enroll.id=@id\n").setParam("id", id);
        NutMap fetch = fetch(sql);
        NutMap map = NutMap.NEW();

        List<TheRapyRecuperationEnrollCompanion> companionList = dao().query(TheRapyRecuperationEnrollCompanion.class, Cnd.where("trreId", "=", id));
        // Each linked record is fetched only when its id column is non-blank; otherwise its key is
        // simply absent from the row.
        if (Strings.isNotBlank(fetch.getString("selfUnionAuditId"))) {
            Audit selfUnionAudit = dao().fetch(Audit.class, fetch.getString("selfUnionAuditId"));
            fetch.setv("selfUnionAudit", selfUnionAudit);
        }
        if (Strings.isNotBlank(fetch.getString("joinLineUnionAuditId"))) {
            Audit joinLineUnionAudit = dao().fetch(Audit.class, fetch.getString("joinLineUnionAuditId"));
            fetch.setv("joinLineUnionAudit", joinLineUnionAudit);
        }
        if (Strings.isNotBlank(fetch.getString("bedInfoId"))) {
            TheRapyRecuperationEnrollBed bedInfo = dao().fetch(TheRapyRecuperationEnrollBed.class, fetch.getString("bedInfoId"));
            fetch.setv("bedInfo", bedInfo);
        }
        // Callers read the row, with companionList attached, under the viewData key.
        map.addv("viewData", fetch.setv("companionList", companionList));
        return map;
    }


}
