/*
 * The caller's part of the service layer, run by `mvn -q test-compile exec:java`: builds the Ioc from
 * the shipped settings, creates the tables, stores the yearly rules, signs a user in with Shiro
 * (the program's real sign-in is not part of this code), then adds a travel agency and a line,
 * selects the line for the user's union, signs up for it and prints what the listings return.
 */
import io.v.nutz.modules.models.PageForm;
import io.v.nutz.sys.models.Sys_union;
import io.v.nutz.sys.models.Sys_unit;
import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationProvinceType;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationSignUpMode;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationType;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationConfig;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnroll;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollBed;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollCompanion;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLine;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLineUnionSelect;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationTravelAgency;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationEnrollService;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationLineService;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationLineUnionSelectService;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationTravelAgencyService;

import java.time.Year;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.util.Daos;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.combo.ComboIocLoader;

/**
 * Builds every object itself with fixed ids and current-year values, so each service call below
 * has the rows and the signed-in user it reads.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// The loader pairs are a type marker and its arguments: JS bean definitions from the ioc/
		// folder, annotated classes scanned under io.v.nutz, then the transaction, Redis and cache
		// plugins.
		Ioc ioc = new NutIoc(new ComboIocLoader("*js", "ioc/", "*anno", "io.v.nutz", "*tx", "*jedis", "*wkcache"));
		try {
			Dao dao = ioc.get(Dao.class);
			// Passing false keeps tables that already exist, so rows from an earlier run stay and
			// the steps below must cope with them.
			Daos.createTablesInPackage(dao, "io.v.nutz", false);
			// Inserting only when the table is empty keeps the rules at a single row across
			// reruns; a second run leaves the first row as it was.
			if (dao.count(TheRapyRecuperationConfig.class) == 0) {
				TheRapyRecuperationConfig config = new TheRapyRecuperationConfig();
				config.setTravelFrequency(1);
				config.setOutsideNumber(2);
				config.setModifyNumber(2);
				dao.insert(config);
			}

			Sys_union union = new Sys_union();
			union.setId("example-union");
			union.setUnionname("Example union");
			// The fixed id makes reruns update this union instead of adding another; the same
			// holds for the user below.
			dao.insertOrUpdate(union);
			Sys_unit unit = new Sys_unit();
			unit.setName("Example unit");
			Sys_user user = new Sys_user();
			user.setId("example-user");
			user.setLoginname("example");
			user.setUsername("Example member");
			user.setSex("1");
			user.setUnitid("example-unit");
			// Unit and union are only set on the object here; the services read them from this
			// object once signIn makes it the principal.
			user.setUnit(unit);
			user.setUnion(union);
			dao.insertOrUpdate(user);
			// Signing in comes before any line is inserted, because a line's opBy is filled from
			// the signed-in user when it is stored.
			signIn(user, "sysadmin");

			TheRapyRecuperationTravelAgency agency = new TheRapyRecuperationTravelAgency();
			agency.setTravelAgencyName("Example travel");
			agency.setYear(Year.now().getValue());
			agency.setFiles("[{\"id\": \"file-1\"}]");
			ioc.getByType(TheRapyRecuperationTravelAgencyService.class).addTravelAgency(agency);

			Date now = new Date();
			// 30 days is 30 * 24 * 3600 * 1000 = 2,592,000,000 ms, more than an int can hold
			// (2,147,483,647), so the 30L keeps the product in long arithmetic.
			Date inAMonth = new Date(now.getTime() + 30L * 24 * 3600 * 1000);
			TheRapyRecuperationLine line = new TheRapyRecuperationLine();
			line.setLineName("Example line");
			line.setRegionalNature(TheRapyRecuperationProvinceType.provinceIn.getValue());
			line.setYear(Year.now().getValue());
			// Union sign-up mode is the reason for the selection step below: members reach this
			// line through the union that selected it.
			line.setSignUpMode(TheRapyRecuperationSignUpMode.UNION.getValue());
			line.setSignUpStartTime(now);
			line.setSignUpEndTime(inAMonth);
			line.setChangeEndTime(inAMonth);
			// The agency's id comes from its @Prev uuid() when it is inserted, so this read
			// depends on addTravelAgency having stored this same object.
			line.setTravelAgencyId(agency.getId());
			TheRapyRecuperationLineService lineService = ioc.getByType(TheRapyRecuperationLineService.class);
			lineService.addLine(line);

			TheRapyRecuperationLineUnionSelect select = new TheRapyRecuperationLineUnionSelect();
			select.setLineId(line.getId());
			// The window opens one second in the past so that the current moment already lies
			// inside it.
			select.setSignUpStartTime(new Date(now.getTime() - 1000));
			select.setSignUpEndTime(inAMonth);
			select.setChangeEndTime(inAMonth);
			TheRapyRecuperationLineUnionSelectService selectService = ioc.getByType(TheRapyRecuperationLineUnionSelectService.class);
			selectService.selectLine(select);

			TheRapyRecuperationEnroll enroll = new TheRapyRecuperationEnroll();
			enroll.setTakePartInLineId(line.getId());
			enroll.setTakePartInUnionId(union.getId());
			TheRapyRecuperationEnrollCompanion companion = new TheRapyRecuperationEnrollCompanion();
			companion.setUserName("Example companion");
			companion.setRelation("\u4eb2\u5c5e");
			// List.of gives an unmodifiable list, so any code that adds to or removes from
			// companionList throws UnsupportedOperationException.
			enroll.setCompanionList(List.of(companion));
			enroll.setBedInfo(new TheRapyRecuperationEnrollBed());
			TheRapyRecuperationEnrollService enrollService = ioc.getByType(TheRapyRecuperationEnrollService.class);
			Map<Boolean, String> valid = enrollService.validSignUpInfo(user.getLoginname(), enroll);
			System.out.println("validSignUpInfo: " + valid.keySet());
			// The sign-up is stored only when the map returned by validSignUpInfo has the key
			// true; otherwise only the printed keys show the outcome.
			if (valid.containsKey(true)) {
				enrollService.doSignUpForLine(enroll);
			}

			// One page request (page 1, 10 rows) is shared by every listing below.
			PageForm page = new PageForm();
			page.setPageNumber(1);
			page.setPageSize(10);
			System.out.println("agencies: " + ioc.getByType(TheRapyRecuperationTravelAgencyService.class).pageData(page, Cnd.where("id", "=", agency.getId())));
			System.out.println("lines: " + lineService.pageData(page, Cnd.where("line.id", "=", line.getId())));
			// This throws NullPointerException if the line is not found or its travelAgency link
			// is not loaded.
			System.out.println("line with its agency: " + lineService.selectLineInfoById(line.getId()).getTravelAgency().getTravelAgencyName());
			System.out.println("lines to select: " + selectService.pageData(page, Cnd.where("line.id", "=", line.getId())));
			// Type value 1 (provinceInLine) covers region "1", the same regionalNature that was
			// given to the line above.
			System.out.println("open to the union: " + enrollService.enrollPageData(page, Year.now().getValue(), union.getId(), TheRapyRecuperationType.provinceInLine.getValue()));
			System.out.println("enrolled on the line: " + lineService.selectLineUser(page, line.getId()));
			// If the sign-up was skipped, enroll.getId() is still null.
			System.out.println("my sign-ups: " + enrollService.mySignUpPageData(page, Cnd.where("e.id", "=", enroll.getId()), TheRapyRecuperationType.provinceInLine.getValue()));
		} finally {
			// The container is disposed in finally, so it is released even when a step above
			// throws.
			ioc.depose();
		}
	}

	/** Signs the user in on this thread, holding the given roles. */
	static void signIn(Sys_user user, String... roles) {
		// The realm is rebuilt on every call and closes over this user and these roles.
		AuthorizingRealm realm = new AuthorizingRealm() {
			@Override
			protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
				// The credentials returned are the token's own, so the default matcher accepts the
				// login whatever password is sent; the user object becomes the principal.
				return new SimpleAuthenticationInfo(user, token.getCredentials(), getName());
			}

			@Override
			protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
				// Set.of throws IllegalArgumentException for a repeated role and
				// NullPointerException for a null one.
				return new SimpleAuthorizationInfo(Set.of(roles));
			}
		};
		// The security manager is process-wide, so each call replaces the one set by the previous
		// call.
		SecurityUtils.setSecurityManager(new DefaultSecurityManager(realm));
		SecurityUtils.getSubject().login(new UsernamePasswordToken(user.getLoginname(), "example"));
	}
}
