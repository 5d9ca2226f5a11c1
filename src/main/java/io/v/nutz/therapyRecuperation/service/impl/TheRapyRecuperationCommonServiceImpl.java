/*
 * Decides whether a user may enroll in a recuperation of a given type, using the yearly limits in
 * the config row and counts of the user's taken-part enrollments. The check first caps the number
 * of enrollments this year. For the provinceOutLine type it then also looks back over earlier
 * years.
 */
package io.v.nutz.therapyRecuperation.service.impl;

import io.v.nutz.base.utils.DateUtil;
import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationType;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationConfig;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnroll;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationCommonService;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.util.cri.SqlExpressionGroup;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class TheRapyRecuperationCommonServiceImpl extends ViServiceImpl
        implements TheRapyRecuperationCommonService {

    public TheRapyRecuperationCommonServiceImpl(Dao dao) {
        super(dao);
    }

    /**
     * 是否可以报名
     * 已完成次数>=年度允许组织次数返回false
     * 休养类型是省内跨县，查询最近[年度跨县次数]以内是否有过跨县休养记录，如有，则返回false
     */
    @Override
    public boolean canSignUp(String loginName, TheRapyRecuperationType trrt) {
        TheRapyRecuperationConfig config = dao().fetch(TheRapyRecuperationConfig.class);
        Integer travelFrequency = config.getTravelFrequency();
        Integer outsideNumber = config.getOutsideNumber();
        Cnd cnd = Cnd.NEW();
        cnd.and("loginName", "=", loginName);
        cnd.and("YEAR(takePartInTime)", "=", DateUtil.getYear());
        cnd.and("isTakePartIn", "=", 1);
        int count = dao().count(TheRapyRecuperationEnroll.class, cnd);
        // With travelFrequency 2 and two taken-part enrollments this year, count 2 >= 2 returns
        // false before any type check.
        if (count >= travelFrequency) return false;
        if (trrt.getValue() == TheRapyRecuperationType.provinceOutLine.getValue()) {
            // The look-back covers the outsideNumber years before this one, for the same login.
            Cnd trreLineCnd = Cnd.where("loginName", "=", loginName).and("isTakePartIn", "=", 1);
            trreLineCnd.and("takePartInLineId", "IS NOT", null);
            trreLineCnd.and(new SqlExpressionGroup().andBetween("YEAR(takePartInTime)", DateUtil.getYear() - outsideNumber, DateUtil.getYear() - 1));
            int countLine = dao().count(TheRapyRecuperationEnroll.class, trreLineCnd);
            // Any matching row in that window blocks sign-up.
            return countLine <= 0;
        }
        // Every type other than provinceOutLine may sign up while under the yearly count.
        return true;
    }
}
