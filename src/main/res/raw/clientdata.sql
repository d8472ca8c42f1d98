-- SQL script that SaveManager.initDataBaseFile runs once (statements end with ";" at a line end).
-- Plainest form: only the version table that marks the database as installed. The favourites and
-- input history tables are made on first save; the subway tables (CRailway*) belong to the subway work.
CREATE TABLE version (version TEXT);
INSERT INTO version (version) VALUES ('1');
