-- Tables of the maker's web-service API, as the stand-in holds them (see standin.ServerStandIn).
-- mexinfocli: the messages and news that the maker sends to its customers (codlic 'xxx': to all).
CREATE TABLE mexinfocli (
	mexinfocli_id INT AUTO_INCREMENT PRIMARY KEY,
	mexinfocli_codlic VARCHAR(20) NOT NULL DEFAULT '',
	mexinfocli_typemex INT NOT NULL DEFAULT 0,
	mexinfocli_abilmex INT NOT NULL DEFAULT 1,
	mexinfocli_dateiniz VARCHAR(10) NOT NULL DEFAULT '0000-00-00',
	mexinfocli_datefine VARCHAR(10) NOT NULL DEFAULT '0000-00-00',
	mexinfocli_titolo VARCHAR(200) NOT NULL DEFAULT '',
	mexinfocli_testo TEXT,
	mexinfocli_align INT NOT NULL DEFAULT 0,
	mexinfocli_posx INT NOT NULL DEFAULT 0,
	mexinfocli_posy INT NOT NULL DEFAULT 0,
	mexinfocli_dimw INT NOT NULL DEFAULT 0,
	mexinfocli_dimh INT NOT NULL DEFAULT 0,
	mexinfocli_allegurl VARCHAR(250) NOT NULL DEFAULT '',
	mexinfocli_allegrect VARCHAR(50) NOT NULL DEFAULT '',
	mexinfocli_idvett VARCHAR(250) NOT NULL DEFAULT ''
);
INSERT INTO mexinfocli (mexinfocli_codlic, mexinfocli_typemex, mexinfocli_dateiniz, mexinfocli_titolo, mexinfocli_testo)
	VALUES ('xxx', 2, '2026-01-01', 'Benvenuti', 'Le notizie del servizio clienti compaiono qui.');
-- barcodescan: the codes read by the phone app, by licence serial and user.
CREATE TABLE barcodescan (
	barcodescan_numserial VARCHAR(20) NOT NULL DEFAULT '',
	barcodescan_utente VARCHAR(50) NOT NULL DEFAULT '',
	barcodescan_code VARCHAR(100) NOT NULL DEFAULT ''
);
