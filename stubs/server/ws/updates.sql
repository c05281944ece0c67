-- The maker's update lists, as the stand-in holds them (see standin.ServerStandIn): the program
-- versions (version_app: this checkout's version, published, not offered) and the table-data
-- updates (tabdata_upd), by licence code ('xxx': all).
-- "@SERVERAGG@" in a value stands for the stand-in's own updates address.
CREATE TABLE version_app (
	codlic VARCHAR(20) NOT NULL DEFAULT '',
	appname VARCHAR(40) NOT NULL DEFAULT '',
	version VARCHAR(20) NOT NULL DEFAULT '',
	clientname VARCHAR(100) NOT NULL DEFAULT '',
	dateagg VARCHAR(19) NOT NULL DEFAULT '',
	datedisp VARCHAR(19) NOT NULL DEFAULT '',
	typeagg INT NOT NULL DEFAULT 0,
	urlagg VARCHAR(250) NOT NULL DEFAULT '',
	abilagg INT NOT NULL DEFAULT 0,
	noteagg TEXT,
	PRIMARY KEY (codlic, appname)
);
CREATE TABLE tabdata_upd (
	codlic VARCHAR(20) NOT NULL DEFAULT '',
	tabname VARCHAR(40) NOT NULL DEFAULT '',
	typedb INT NOT NULL DEFAULT 0,
	dateagg VARCHAR(19) NOT NULL DEFAULT '',
	datedisp VARCHAR(19) NOT NULL DEFAULT '',
	abilagg INT NOT NULL DEFAULT 0,
	typeagg INT NOT NULL DEFAULT 0,
	action INT NOT NULL DEFAULT 0,
	urlagg VARCHAR(250) NOT NULL DEFAULT '',
	clientname VARCHAR(100) NOT NULL DEFAULT '',
	PRIMARY KEY (codlic, typedb, tabname)
);
INSERT INTO version_app VALUES ('xxx', 'jcomet', '24.04.03', '', '2024-04-03 00:00:00', '2024-04-03 00:00:00', 0, '', 0, '');
INSERT INTO tabdata_upd VALUES ('xxx', 'progra', 0, '2099-12-31 00:00:00', '2026-12-12 00:00:00', 1, 1, 3, '@SERVERAGG@tabdata/progra.txt', '');
INSERT INTO tabdata_upd VALUES ('xxx', 'menu', 0, '2099-12-31 00:00:00', '2026-12-12 00:00:00', 1, 1, 3, '@SERVERAGG@tabdata/menu.txt', '');
INSERT INTO tabdata_upd VALUES ('xxx', 'coordi', 0, '2099-12-31 00:00:00', '2026-12-12 00:00:00', 1, 1, 3, '@SERVERAGG@tabdata/coordi.txt', '');
INSERT INTO tabdata_upd VALUES ('xxx', 'flussi', 0, '2099-12-31 00:00:00', '2026-12-12 00:00:00', 1, 1, 3, '@SERVERAGG@tabdata/flussi.txt', '');
INSERT INTO tabdata_upd VALUES ('xxx', 'coordi', 1, '2099-12-31 00:00:00', '2026-12-12 00:00:00', 1, 1, 3, '@SERVERAGG@tabdata/azienda/coordi.txt', '');
INSERT INTO tabdata_upd VALUES ('xxx', 'tabtit', 0, '2099-12-31 00:00:00', '2026-12-12 00:00:00', 1, 1, 3, '@SERVERAGG@tabdata/tabtit.txt', '');
