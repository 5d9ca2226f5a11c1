// The settings of the services' Ioc: conf reads custom/*.properties; dataSource and dao reach the database.
var ioc = {
	conf : {
		type : "org.nutz.ioc.impl.PropertiesProxy",
		fields : {
			paths : ["custom/"]
		}
	},
	// mysqlstandin.JsonArrowDataSource (stubs/) lets MariaDB run MySQL's `->>`; on MySQL take org.nutz.dao.impl.SimpleDataSource
	dataSource : {
		type : "mysqlstandin.JsonArrowDataSource",
		fields : {
			driverClassName : "com.mysql.cj.jdbc.Driver",
			jdbcUrl : {java : "$conf.get('db.url')"},
			username : {java : "$conf.get('db.username')"},
			password : {java : "$conf.get('db.password', '')"}
		}
	},
	dao : {
		type : "org.nutz.dao.impl.NutDao",
		args : [{refer : "dataSource"}]
	}
};
