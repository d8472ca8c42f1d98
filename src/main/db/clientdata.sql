-- The app's database (res/raw/clientdata.db, built from this file by the build; SaveManager installs it).
-- The subway tables are read by the subway, route and nearby screens; the favourites and input
-- history tables are created by SaveManager when first written.
DROP TABLE IF EXISTS version;
CREATE TABLE version (version TEXT);
INSERT INTO version VALUES ('2.0.0');
