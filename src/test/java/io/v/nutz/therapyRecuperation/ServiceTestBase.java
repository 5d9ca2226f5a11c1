/*
 * The tests' shared setup: the project's Ioc from its shipped settings (annotated beans, *tx, jedis,
 * wkcache), the tables made afresh, one config row, and a user signed in through Shiro whose roles a
 * test may change.
 */
package io.v.nutz.therapyRecuperation;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.base.utils.DateUtil;
import io.v.nutz.modules.models.PageForm;
import io.v.nutz.sys.models.Sys_union;
import io.v.nutz.sys.models.Sys_unit;
import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationConfig;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnroll;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLine;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLineUnionSelect;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.junit.After;
import org.junit.BeforeClass;
import org.nutz.dao.Dao;
import org.nutz.dao.util.Daos;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.combo.ComboIocLoader;
import org.nutz.lang.util.NutMap;

/**
 * Builds one Ioc for all test classes from the project's settings and recreates the tables. It
 * stores one config row plus a union, unit and user, and signs that user in through Shiro with a
 * realm whose roles come from a shared set. Subclasses take services from ioc, write and read
 * through dao, and use the helpers to store lines, union selections and past trips dated around
 * the present. Every test class shares the same tables and signed-in subject, so rows a test
 * stores stay for later tests.
 */
public abstract class ServiceTestBase {

	protected static Ioc ioc;
	protected static Dao dao;
	protected static Sys_user user;
	/**
	 * The roles the realm grants the signed-in user; tests add to this set, and clearRoles empties
	 * it after each test.
	 */
	protected static final Set<String> roles = new HashSet<>();

	@BeforeClass
	public static void setUpIoc() throws Exception {
		// @BeforeClass runs for every subclass, but ioc is static, so the setup and table creation
		// happen only once per JVM.
		if (ioc != null) {
			return;
		}
		ioc = new NutIoc(new ComboIocLoader("*js", "ioc/", "*anno", "io.v.nutz", "*tx", "*jedis", "*wkcache"));
		dao = ioc.get(Dao.class);
		// With true, the tables of every entity in the package are dropped and created afresh.
		Daos.createTablesInPackage(dao, "io.v.nutz", true);
		TheRapyRecuperationConfig config = new TheRapyRecuperationConfig();
		config.setTravelFrequency(1);
		config.setOutsideNumber(2);
		config.setModifyNumber(1);
		// The single config row; the tests' expected limits for trips and changes are written with
		// these values in place.
		dao.insert(config);

		Sys_union union = new Sys_union();
		union.setId("union-1");
		union.setUnionname("Union one");
		dao.insert(union);
		Sys_unit unit = new Sys_unit();
		unit.setName("Unit one");
		user = new Sys_user();
		user.setId("user-1");
		user.setLoginname("member1");
		user.setUsername("Member one");
		user.setUnitid("unit-1");
		// Unit and union are attached to the principal object; tests expect Unit one and union-1
		// on sign-ups stored for this user.
		user.setUnit(unit);
		user.setUnion(union);
		dao.insert(user);

		AuthorizingRealm realm = new AuthorizingRealm() {
			@Override
			protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
				// Returns the user object as the principal, with the token's own credentials, so
				// the default equal-credentials match lets the login below pass whatever password
				// it gives.
				return new SimpleAuthenticationInfo(user, token.getCredentials(), getName());
			}

			@Override
			protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
				// Built from the shared roles set when roles are checked, so tests change the
				// user's roles by editing that set.
				return new SimpleAuthorizationInfo(roles);
			}
		};
		SecurityUtils.setSecurityManager(new DefaultSecurityManager(realm));
		// The subject is bound to the current thread, so services called from the test thread see
		// member1 signed in.
		SecurityUtils.getSubject().login(new UsernamePasswordToken(user.getLoginname(), "secret"));
	}

	@After
	public void clearRoles() {
		// roles is static and shared by all classes, so one test's roles must not carry into the
		// next.
		roles.clear();
	}

	protected static Date days(int n) {
		// The long literal makes the product long: days(30) is 2,592,000,000 ms, past the int
		// maximum of 2,147,483,647.
		return new Date(System.currentTimeMillis() + n * 86_400_000L);
	}

	/** A line stored as it is given, open for sign-up and change from yesterday to ten days on. */
	protected static TheRapyRecuperationLine line(String regionalNature, int createMode, int signUpMode) {
		TheRapyRecuperationLine line = new TheRapyRecuperationLine();
		line.setLineName("Line");
		line.setRegionalNature(regionalNature);
		line.setCreateMode(createMode);
		line.setSignUpMode(signUpMode);
		// The current year, which is the year the listing tests query with.
		line.setYear(DateUtil.getYear());
		line.setSignUpStartTime(days(-1));
		line.setSignUpEndTime(days(10));
		line.setChangeEndTime(days(10));
		return dao.insert(line);
	}

	/** A union's selection of a line, open from yesterday to ten days on. */
	protected static TheRapyRecuperationLineUnionSelect select(String lineId, String unionId) {
		TheRapyRecuperationLineUnionSelect select = new TheRapyRecuperationLineUnionSelect();
		select.setLineId(lineId);
		select.setUnionId(unionId);
		select.setSignUpStartTime(days(-1));
		select.setSignUpEndTime(days(10));
		select.setChangeEndTime(days(10));
		return dao.insert(select);
	}

	/** A trip on a line that the login took part in the given number of years ago. */
	protected static void taken(String loginName, String lineId, int yearsAgo) {
		Calendar when = Calendar.getInstance();
		// Steps the current date back by whole years; for example, yearsAgo 1 gives this day last
		// year.
		when.add(Calendar.YEAR, -yearsAgo);
		TheRapyRecuperationEnroll enroll = new TheRapyRecuperationEnroll();
		enroll.setLoginName(loginName);
		enroll.setTakePartInLineId(lineId);
		// Marked as taken part in, with the time that the look-back checks compare.
		enroll.setTakePartIn(true);
		enroll.setTakePartInTime(when.getTime());
		dao.insert(enroll);
	}

	protected static PageForm page() {
		PageForm pageForm = new PageForm();
		pageForm.setPageNumber(1);
		// The first page, with 20 rows per page.
		pageForm.setPageSize(20);
		return pageForm;
	}

	/** The ids of a page's rows. */
	protected static List<String> ids(Pagination pagination) {
		// Reads each row's "id" column, so the listings compared this way must carry an id.
		return pagination.<NutMap>getList().stream().map(row -> row.getString("id")).collect(Collectors.toList());
	}
}
