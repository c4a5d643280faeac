CREATE TABLE IF NOT EXISTS carto_themes (
  id INTEGER PRIMARY KEY,
  couleur VARCHAR(50),
  ordre INTEGER,
  nom VARCHAR(255) NOT NULL,
  themeaquadb BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS carto_themes_habilitations (
  idtheme INTEGER NOT NULL,
  login VARCHAR(255) NOT NULL,
  visible BOOLEAN,
  visiblequalito BOOLEAN,
  visiblepiezo BOOLEAN,
  visiblehydro BOOLEAN,
  visiblepluvio BOOLEAN,
  visibleaccueil BOOLEAN,
  visiblereferentiels BOOLEAN,
  visibleunitesprod BOOLEAN,
  visibleunitesdistrib BOOLEAN,
  visibleinstallation BOOLEAN,
  PRIMARY KEY (idtheme, login)
);

CREATE TABLE IF NOT EXISTS carto_couches (
  id INTEGER PRIMARY KEY,
  nom VARCHAR(255) NOT NULL,
  typecouche INTEGER NOT NULL,
  lien TEXT,
  codecouches TEXT,
  projection VARCHAR(50),
  source TEXT
);

CREATE TABLE IF NOT EXISTS carto_couches_liens (
  idcouche INTEGER NOT NULL,
  idtheme INTEGER,
  ordre INTEGER
);

CREATE TABLE IF NOT EXISTS carto_communes (
  code VARCHAR(10) PRIMARY KEY,
  nom VARCHAR(255),
  departement VARCHAR(10),
  kml TEXT
);

CREATE TABLE IF NOT EXISTS carto_bassins (
  code VARCHAR(50) PRIMARY KEY,
  nom VARCHAR(255),
  kml TEXT
);

CREATE TABLE IF NOT EXISTS carto_stations (
  code VARCHAR(50) NOT NULL,
  typestation VARCHAR(50) NOT NULL,
  nom VARCHAR(255),
  codecommune VARCHAR(10),
  codebassin VARCHAR(50)
);
