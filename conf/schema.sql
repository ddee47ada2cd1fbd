-- The demo database of the shipped configuration (H2, in memory). The data source URL runs this script on each
-- new connection, so every statement leaves existing data as it is.
CREATE TABLE IF NOT EXISTS ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(100), CATEGORY VARCHAR(50), PERIOD VARCHAR(7), AMOUNT INT);
CREATE TABLE IF NOT EXISTS PRICES (ID INT PRIMARY KEY, PRICE DECIMAL(10, 2));
CREATE TABLE IF NOT EXISTS DISCONTINUED (ID INT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS SETTINGS (NAME VARCHAR(50) PRIMARY KEY, SETTING VARCHAR(200));
INSERT INTO ITEMS SELECT * FROM (VALUES
  (1, 'Bolt', 'hardware', '2026-01', 10), (2, 'Nut', 'hardware', '2026-02', 20),
  (3, 'Glue', 'supplies', '2026-01', 5), (4, 'Tape', 'supplies', '2026-02', 7)) WHERE NOT EXISTS (SELECT 1 FROM ITEMS);
INSERT INTO PRICES SELECT * FROM (VALUES (1, 0.25), (2, 0.10), (3, 3.50)) WHERE NOT EXISTS (SELECT 1 FROM PRICES);
INSERT INTO DISCONTINUED SELECT * FROM (VALUES (2), (4)) WHERE NOT EXISTS (SELECT 1 FROM DISCONTINUED);
CREATE ALIAS IF NOT EXISTS NOTE_PROCEDURE_CALL AS $$
void note(java.sql.Connection connection) throws java.sql.SQLException {
    connection.createStatement().executeUpdate("MERGE INTO SETTINGS KEY (NAME) VALUES ('procedureCalled', 'yes')");
}
$$;
