/*
 * Serves paging queries and the sign-up workflow for recuperation lines, travel agencies and
 * enrollments, using the dao and listPageMap inherited from ViServiceImpl. Each page method picks
 * a hand-written SQL template whose $condition placeholder is filled from a Cnd, either built here
 * or passed in, and pages the rows as maps. validSignUpInfo checks configured limits and time
 * windows. doSignUpForLine inserts a new enrollment, and updateSignUpLine rewrites one. Each
 * update writes a change record, and validSignUpInfo counts those records against the modify
 * limit. The write methods run in READ_COMMITTED transactions through @Aop.
 */
package io.v.nutz.therapyRecuperation.service.impl;

import cn.hutool.core.date.DateUtil;
import cn.wizzer.framework.page.Pagination;

import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationLineCreateMode;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationProvinceType;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationSignUpMode;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationState;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationType;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationConfig;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnroll;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollBed;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollChangeRecord;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLine;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLineUnionSelect;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationEnrollService;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationLineService;
import io.v.nutz.web.commons.utils.ShiroUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.dao.util.cri.SqlExpressionGroup;
import org.nutz.ioc.aop.Aop;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * The IoC container builds this bean by passing the bean named dao to the constructor, which hands
 * it to ViServiceImpl.
 */
@IocBean(args = {"refer:dao"})
public class TheRapyRecuperationEnrollServiceImpl extends ViServiceImpl<TheRapyRecuperationEnroll>
        implements TheRapyRecuperationEnrollService {

    public TheRapyRecuperationEnrollServiceImpl(Dao dao) {
        super(dao);
    }

    // Keys are the region-type strings of the out-of-province and in-province line types, and
    // values are the types themselves. validSignUpInfo uses it to turn a line's stored
    // regionalNature back into a TheRapyRecuperationType; it holds only these two entries.
    static Map<String, TheRapyRecuperationType> regionTypeLineMap = new HashMap<>() {{
        put(TheRapyRecuperationType.provinceOutLine.getRegionType(), TheRapyRecuperationType.provinceOutLine);
        put(TheRapyRecuperationType.provinceInLine.getRegionType(), TheRapyRecuperationType.provinceInLine);
    }};

    @Inject
    private TheRapyRecuperationLineService lineService;

    @Override
    public Pagination enrollPageData(PageForm pageForm, Integer year, String unionId, int trrt) {
        // The single Cnd is filled differently by each branch below, so conditions added in one
        // branch never reach another query.
        Cnd cnd = Cnd.NEW();
        // Both line types query from the union-select table, so only lines offered to the given
        // unionId appear. Grouping by us.lineId collapses several selection rows for the same line
        // into one.
        if (List.of(TheRapyRecuperationType.provinceInLine.getValue(),
                        TheRapyRecuperationType.provinceOutLine.getValue())
                .contains(trrt)) {
            Sql lineSql =
                    Sqls.create("""
                            SELECT
                            	line.id,
                            	line.serialNumber,
                            	line.lineName,
                            	line.regionalNature,
                            	line.minimumGroupSize,
                            	line.year,
                            	line.isDisabled,
                            	line.playNumberOfDays,
                            	line.createUnionId,
                            	line.signUpStartTime,
                            	line.signUpEndTime,
                            	line.changeEndTime,
                            	line.signUpMode,
                            	line.createMode,
                            	line.files,
                            	cast( line.files ->> '$[0].id' AS CHAR ) AS fileId,
                            	gh.unionname AS createUnionName,
                            	usgh.unionname AS usUnionName,
                            	usgh.id AS takePartInUnionId,
                            	u.username AS createUserName,
                            	ta.travelAgencyName,
                            	ta.contact,
                            	ta.contactMobileNumber,
                            	ta.officialWebsite
                            FROM
                            	`the_rapy_recuperation_line_union_select` us
                            	LEFT JOIN the_rapy_recuperation_line line ON line.id = us.lineId
                            	LEFT JOIN the_rapy_recuperation_travel_agency ta ON ta.id = line.travelAgencyId
                            	LEFT JOIN sys_union gh ON gh.id = line.createUnionid
                            	LEFT JOIN sys_union usgh ON usgh.id = us.unionId
                            	LEFT JOIN sys_user u ON u.id = line.opBy
                            $condition
                            """);
            // typeMap converts the numeric trrt into the regionalNature value stored on line rows,
            // so in-province and out-of-province lines are paged separately.
            cnd.and("line.regionalNature", "=", TheRapyRecuperationType.typeMap.get(trrt));
            cnd.and("us.unionId", "=", unionId);
            // andEX drops the condition when year is null, so a null year lists lines of every
            // year.
            cnd.andEX("line.year", "=", year);
            cnd.groupBy("us.lineId");
            lineSql.setCondition(cnd);
            return listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), lineSql);
        } else if (TheRapyRecuperationType.provinceInTravelAgency.getValue() == trrt) {
            cnd.andEX("year", "=", year);
            Sql taSql =
                    Sqls.create("""
                            select
                                *,
                                cast(files ->> '$[0].id' as char) as fileId
                            from
                                the_rapy_recuperation_travel_agency $condition
                            """);
            taSql.setCondition(cnd);
            return listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), taSql);
        } else if (TheRapyRecuperationType.schoolFree.getValue() == trrt) {
            // School-created lines with free sign-up are read straight from the line table, with
            // no union or year filter, so all such lines are listed.
            cnd.and("line.createMode", "=", TheRapyRecuperationLineCreateMode.SCHOOL.getValue());
            cnd.and("line.signUpMode", "=", TheRapyRecuperationSignUpMode.FREE.getValue());
            Sql sfSql =
                    Sqls.create("""
                            SELECT
                            	line.id,
                            	line.serialNumber,
                            	line.lineName,
                            	line.regionalNature,
                            	line.minimumGroupSize,
                            	line.YEAR,
                            	line.isDisabled,
                            	line.playNumberOfDays,
                            	line.createUnionId,
                            	line.signUpStartTime,
                            	line.signUpEndTime,
                            	line.changeEndTime,
                            	line.signUpMode,
                            	line.createMode,
                            	line.files,
                            	cast( line.files ->> '$[0].id' AS CHAR ) AS fileId,
                            	gh.unionname AS createUnionName,
                            	ta.travelAgencyName,
                            	ta.contact,
                            	ta.contactMobileNumber,
                            	ta.officialWebsite
                            FROM
                            	the_rapy_recuperation_line line
                            	LEFT JOIN the_rapy_recuperation_travel_agency ta ON ta.id = line.travelAgencyId
                            	LEFT JOIN sys_union gh ON gh.id = line.createUnionid
                            $condition
                            """);
            sfSql.setCondition(cnd);
            return listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), sfSql);
        }
        // An unrecognised trrt yields an empty Pagination rather than null, unlike
        // mySignUpPageData.
        return new Pagination();
    }

    // Uses the same joins as the line branch of enrollPageData but without takePartInUnionId and
    // without grouping. The caller's Cnd must use the aliases us, line, ta, gh, usgh and u, and
    // must supply any filtering or grouping itself.
    @Override
    public Pagination linePageData(PageForm pageForm, Cnd cnd) {
        Sql sql =
                Sqls.create("""
                        SELECT
                        	line.id,
                        	line.serialNumber,
                        	line.lineName,
                        	line.regionalNature,
                        	line.minimumGroupSize,
                        	line.year,
                        	line.isDisabled,
                        	line.playNumberOfDays,
                        	line.createUnionId,
                        	line.signUpStartTime,
                        	line.signUpEndTime,
                        	line.changeEndTime,
                        	line.signUpMode,
                        	line.createMode,
                        	line.files,
                        	cast( line.files ->> '$[0].id' AS CHAR ) AS fileId,
                        	gh.unionname AS createUnionName,
                        	usgh.unionname AS usUnionName,
                        	u.username AS createUserName,
                        	ta.travelAgencyName,
                        	ta.contact,
                        	ta.contactMobileNumber,
                        	ta.officialWebsite
                        FROM
                        	`the_rapy_recuperation_line_union_select` us
                        	LEFT JOIN the_rapy_recuperation_line line ON line.id = us.lineId
                        	LEFT JOIN the_rapy_recuperation_travel_agency ta ON ta.id = line.travelAgencyId
                        	LEFT JOIN sys_union gh ON gh.id = line.createUnionid
                        	LEFT JOIN sys_union usgh ON usgh.id = us.unionId
                        	LEFT JOIN sys_user u ON u.id = line.opBy
                        $condition
                        """);
        sql.setCondition(cnd);
        return listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), sql);
    }

    // Same template as the school-free branch of enrollPageData, but the createMode and signUpMode
    // filters are not added here; the caller's Cnd must carry them when needed.
    @Override
    public Pagination schoolFreePageData(PageForm pageForm, Cnd cnd) {
        Sql sql =
                Sqls.create("""
                        SELECT
                        	line.id,
                        	line.serialNumber,
                        	line.lineName,
                        	line.regionalNature,
                        	line.minimumGroupSize,
                        	line.YEAR,
                        	line.isDisabled,
                        	line.playNumberOfDays,
                        	line.createUnionId,
                        	line.signUpStartTime,
                        	line.signUpEndTime,
                        	line.changeEndTime,
                        	line.signUpMode,
                        	line.createMode,
                        	line.files,
                        	cast( line.files ->> '$[0].id' AS CHAR ) AS fileId,
                        	gh.unionname AS createUnionName,
                        	ta.travelAgencyName,
                        	ta.contact,
                        	ta.contactMobileNumber,
                        	ta.officialWebsite
                        FROM
                        	the_rapy_recuperation_line line
                        	LEFT JOIN the_rapy_recuperation_travel_agency ta ON ta.id = line.travelAgencyId
                        	LEFT JOIN sys_union gh ON gh.id = line.createUnionid
                        $condition
                        """);
        sql.setCondition(cnd);
        return listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), sql);
    }

    // Fills the applicant's identity fields from the logged-in Shiro principal. A session user
    // with a loaded unit and union is therefore required; otherwise the casts and getters fail
    // before anything is inserted.
    @Aop("txREAD_COMMITTED")
    @Override
    public void doSignUpForLine(TheRapyRecuperationEnroll enrollInfo) {
        // The line is read only to decide the starting state below.
        TheRapyRecuperationLine lineInfo = dao().fetch(TheRapyRecuperationLine.class, enrollInfo.getTakePartInLineId());
        Sys_user user = (Sys_user) ShiroUtil.getPrincipal();
        enrollInfo.setLoginName(user.getLoginname());
        enrollInfo.setUserName(user.getUsername());
        enrollInfo.setSex(user.getSex());
        enrollInfo.setUnitName(user.getUnit().getName());
        enrollInfo.setUnionName(user.getUnion().getUnionname());
        enrollInfo.setSelfUnionId(user.getUnion().getId());
        enrollInfo.setSelfUnitId(user.getUnitid());
        enrollInfo.setSigningUptime(new Date());
        // A new sign-up starts as not taken part. validSignUpInfo counts only rows with
        // isTakePartIn = 1, so the enrollment does not count toward the yearly limits until that
        // flag is set.
        enrollInfo.setTakePartIn(false);
        // Out-of-province sign-ups start in the UNIT state; for other lines, whatever stateId the
        // caller put on enrollInfo is kept.
        if (lineInfo.getRegionalNature().equals(TheRapyRecuperationProvinceType.provinceOut.getValue())) {
            enrollInfo.setStateId(TheRapyRecuperationState.UNIT); // 组内已通过
        }

        // Inserts the enrollment together with its companionList and bedInfo links in the same
        // transaction.
        insertWith(enrollInfo, "companionList|bedInfo");
    }

    @Aop("txREAD_COMMITTED")
    @Override
    public void updateSignUpLine(TheRapyRecuperationEnroll enrollInfo) {
        TheRapyRecuperationLine lineInfo = dao().fetch(TheRapyRecuperationLine.class, enrollInfo.getTakePartInLineId());
        // The taking-part union is always reset to the union that created the line, whatever the
        // caller sent.
        enrollInfo.setTakePartInUnionId(lineInfo.getCreateUnionId());
        // Companions and the bed row are removed and then re-inserted from enrollInfo, so the
        // caller must send the full companion list and bed info, not just the changed entries.
        dao().clearLinks(enrollInfo, "companionList");
        dao().delete(TheRapyRecuperationEnrollBed.class, enrollInfo.getBedInfoId());
        dao().insertLinks(enrollInfo, "companionList|bedInfo");
        // The main row is updated only after its links have been replaced, all inside one
        // transaction, so a failure rolls back the link changes too.
        update(enrollInfo);
        // Every successful update adds exactly one change record. validSignUpInfo counts these by
        // enrollId, so each edit uses up one of the allowed modifications.
        TheRapyRecuperationEnrollChangeRecord changeRecord = new TheRapyRecuperationEnrollChangeRecord();
        changeRecord.setEnrollId(enrollInfo.getId());
        changeRecord.setChangeTime(new Date());
        insert(changeRecord);
    }

    // Returns a single-entry map whose key tells whether the sign-up may proceed and whose value
    // is the message to show. The config row is fetched without a condition, and its three limits
    // drive all checks below.
    @Override
    public Map<Boolean, String> validSignUpInfo(String loginName, TheRapyRecuperationEnroll enrollInfo) {
        TheRapyRecuperationConfig config = dao().fetch(TheRapyRecuperationConfig.class);
        Integer travelFrequency = config.getTravelFrequency();
        Integer outsideNumber = config.getOutsideNumber();
        Integer modifyNumber = config.getModifyNumber();
        TheRapyRecuperationLine lineInfo = dao().fetch(TheRapyRecuperationLine.class, enrollInfo.getTakePartInLineId());
        // 判断报名是否结束或者是否在报名时间内
        Date signUpStartTime = null;
        Date signUpEndTime = null;
        Date changeEndTime = null;
        // School-created lines with union-mode sign-up take their windows from the selection row
        // for this line and takePartInUnionId. All other lines use the dates on the line itself.
        if (lineInfo.getCreateMode() == TheRapyRecuperationLineCreateMode.SCHOOL.getValue()
                && lineInfo.getSignUpMode() == TheRapyRecuperationSignUpMode.UNION.getValue()) {
            // 学校创建的线路时，且组内报名，取TheRapyRecuperationLineUnionSelect 中的时间字段
            TheRapyRecuperationLineUnionSelect selfUnionSelInfo = dao().fetch(TheRapyRecuperationLineUnionSelect.class, Cnd.where("lineId", "=", enrollInfo.getTakePartInLineId())
                    .and("unionId", "=", enrollInfo.getTakePartInUnionId()));
            signUpStartTime = selfUnionSelInfo.getSignUpStartTime();
            signUpEndTime = selfUnionSelInfo.getSignUpEndTime();
            changeEndTime = selfUnionSelInfo.getChangeEndTime();
        } else {
            signUpStartTime = lineInfo.getSignUpStartTime();
            signUpEndTime = lineInfo.getSignUpEndTime();
            changeEndTime = lineInfo.getChangeEndTime();
        }
        // 修改业务判断
        if (enrollInfo.getId() != null) {
            // Example: with modifyNumber 2, an enrollment with two change records is refused; with
            // one record it goes on to the deadline check.
            int changeCount = dao().count(TheRapyRecuperationEnrollChangeRecord.class, Cnd.where("enrollId", "=", enrollInfo.getId()));
            if (changeCount >= modifyNumber) {
                return Map.of(false, "\u53ea\u80fd\u53d8\u66f4" + changeCount + "\u6b21\uff01");
            } else if (DateUtil.compare(new Date(), changeEndTime) > 0) {
                return Map.of(false, "\u8d85\u8fc7\u53d8\u66f4\u622a\u81f3\u65f6\u95f4\uff0c\u65e0\u6cd5\u53d8\u66f4\uff01");
            }
            // Edits return here, so they skip the sign-up window, the yearly frequency check and
            // the out-of-province interval check.
            return Map.of(true, "\u9a8c\u8bc1\u6210\u529f");
        }
        // New sign-ups are refused before signUpStartTime and after signUpEndTime; both boundary
        // instants are accepted.
        if (DateUtil.compare(new Date(), signUpStartTime) < 0) {
            return Map.of(false, "\u62a5\u540d\u672a\u5f00\u59cb");
        } else if (DateUtil.compare(new Date(), signUpEndTime) > 0) {
            return Map.of(false, "\u62a5\u540d\u5df2\u7ed3\u675f");
        }
        // 判断本年是否参加过疗休养
        Cnd cnd = Cnd.NEW();
        cnd.and("loginName", "=", loginName);
        // Only rows marked as taken part with takePartInTime in the current year are counted.
        // Example: with travelFrequency 1, one such row already blocks a new sign-up.
        cnd.and("YEAR(takePartInTime)", "=", io.v.nutz.base.utils.DateUtil.getYear());
        cnd.and("isTakePartIn", "=", 1);
        int joinCount = dao().count(TheRapyRecuperationEnroll.class, cnd);
        if (joinCount >= travelFrequency) {
            return Map.of(false, "\u60a8\u4eca\u5e74\u5df2\u7ecf\u53c2\u52a0\u8fc7\u4e86\uff0c\u65e0\u6cd5\u62a5\u540d\uff01");
        }

        // The line's regionalNature selects the line type that decides whether the out-of-province
        // rule applies.
        TheRapyRecuperationType trrt = regionTypeLineMap.get(lineInfo.getRegionalNature());

        if (trrt.getValue() == TheRapyRecuperationType.provinceOutLine.getValue()) {
            // 等于省外线路时
            Cnd lineCnd = Cnd.where("loginName", "=", loginName).and("isTakePartIn", "=", 1);
            lineCnd.and("takePartInLineId", "IS NOT", null);
            // The range covers the outsideNumber years before the current one, both ends included.
            // Example: with outsideNumber 3 and current year Y, any taken-part line enrollment
            // dated Y-3 through Y-1 blocks the sign-up.
            lineCnd.and(new SqlExpressionGroup().andBetween("YEAR(takePartInTime)", io.v.nutz.base.utils.DateUtil.getYear() - outsideNumber, io.v.nutz.base.utils.DateUtil.getYear() - 1));
            int lineJoinCount = dao().count(TheRapyRecuperationEnroll.class, lineCnd);
            if (lineJoinCount > 0) {
                // The message has a %s placeholder, which formatted fills with outsideNumber.
                return Map.of(false, "\u7701\u5916\u7ebf\u8def%s\u5e74\u53ea\u80fd\u62a5\u540d\u4e00\u6b21\uff01".formatted(outsideNumber));
            }
        }

        return Map.of(true, "\u9a8c\u8bc1\u6210\u529f");
    }

    // The caller's Cnd narrows the rows, for example to the current user's enrollments, and this
    // method adds the line-type conditions before paging.
    @Override
    public Pagination mySignUpPageData(PageForm pageForm, Cnd cnd, int trrt) {
        if (List.of(TheRapyRecuperationType.provinceInLine.getValue(),
                TheRapyRecuperationType.provinceOutLine.getValue(),
                TheRapyRecuperationType.schoolFree.getValue()).contains(trrt)) {
            // GROUP BY e.id joins each enrollment's companion names into one companionUserNames
            // column. Because it follows $condition, an orderBy on the caller's Cnd would render
            // ahead of the GROUP BY.
            Sql lineSql =
                    Sqls.create("""
                            SELECT
                            	e.*,
                            	line.serialNumber,
                            	line.lineName,
                            	line.regionalNature,
                            	line.YEAR,
                            	line.signUpStartTime,
                            	line.signUpEndTime,
                            	line.changeEndTime,
                            	line.playNumberOfDays,
                            	line.signUpMode,
                            	line.createMode,
                            	cast( line.files ->> '$[0].id' AS CHAR ) AS fileId,
                            	gh.unionname AS signUpUnionName,
                            	ta.travelAgencyName,
                            	ta.contact,
                            	ta.contactMobileNumber,
                            	ta.officialWebsite,
                            	GROUP_CONCAT(ec.userName) as companionUserNames
                            FROM
                            	the_rapy_recuperation_enroll e
                            	LEFT JOIN sys_union gh ON gh.id = e.takePartInUnionId
                            	LEFT JOIN the_rapy_recuperation_line line ON line.id = e.takePartInLineId
                            	LEFT JOIN the_rapy_recuperation_travel_agency ta ON ta.id = line.travelAgencyId
                            	left join the_rapy_recuperation_enroll_companion ec on ec.trreId = e.id
                            $condition
                            	GROUP BY e.id
                            """);
            cnd.and("line.regionalNature", "=", TheRapyRecuperationType.typeMap.get(trrt));
            // The school-free type lists free sign-up lines, while the two province line types
            // list union-mode lines, so the same regionalNature can fall into separate lists.
            if (TheRapyRecuperationType.schoolFree.getValue() == trrt) {
                cnd.and("line.signUpMode", "=", TheRapyRecuperationSignUpMode.FREE.getValue());
            } else {
                cnd.and("line.signUpMode", "=", TheRapyRecuperationSignUpMode.UNION.getValue());
            }
            lineSql.setCondition(cnd);
            return listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), lineSql);
        } else if (trrt == TheRapyRecuperationType.provinceInTravelAgency.getValue()) {
            Sql taSql =
                    Sqls.create("""
                            SELECT
                            	e.*,
                            	ta.travelAgencyName,
                            	ta.contact,
                            	ta.contactMobileNumber,
                            	ta.officialWebsite
                            FROM
                            	the_rapy_recuperation_enroll e
                            	LEFT JOIN the_rapy_recuperation_travel_agency ta ON ta.id = e.takePartInTravelAgencyId
                            $condition
                            """);
            // Travel-agency enrollments are recognised only by a non-null
            // takePartInTravelAgencyId; no line conditions are applied.
            cnd.and("e.takePartInTravelAgencyId", "is not", null);
            taSql.setCondition(cnd);
            return listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), taSql);
        }
        // An unrecognised trrt returns null, so callers must handle a null Pagination.
        return null;
    }

    @Override
    public TheRapyRecuperationEnroll findSignUpInfoById(String id) {
        // Loads the enrollment and then fills its companionList and bedInfo links in one follow-up
        // call.
        TheRapyRecuperationEnroll enroll = fetch(id);
        return fetchLinks(enroll, "companionList|bedInfo");
    }

    @Aop("txREAD_COMMITTED")
    @Override
    public void deleteMyEnrollInfoById(String id) {
        TheRapyRecuperationEnroll enrollInfo = fetch(id);
        // Linked companion and bed rows are cleared before the enrollment row is deleted, in the
        // same transaction.
        dao().clearLinks(enrollInfo, "companionList|bedInfo");
        delete(id);
        // Change records are removed by enrollId, so none of them remain for the deleted
        // enrollment.
        dao().clear(TheRapyRecuperationEnrollChangeRecord.class, Cnd.where("enrollId", "=", id));
    }
}
