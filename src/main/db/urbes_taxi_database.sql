-- The bundled database: src/main/assets/db/urbes_taxi_database.zip holds this, made with
--   sqlite3 urbes_taxi_database.db < urbes_taxi_database.sql && zip ../assets/db/urbes_taxi_database.zip urbes_taxi_database.db
CREATE TABLE PONTOS (PON_COD INTEGER PRIMARY KEY, PON_NUMBER TEXT, PON_DESCRICAO TEXT, PON_ENDERECO TEXT,
    PON_TELEFONE TEXT, PON_REGIAO TEXT, PON_FAVORITO TEXT DEFAULT '0', PON_TAXIMETRO TEXT, PON_BAND1 TEXT,
    PON_BAND2 TEXT, PON_TEMPO_PARADO TEXT);
CREATE TABLE TAXISTAS (TAX_COD INTEGER PRIMARY KEY, PON_COD INTEGER, TAX_TIPO INTEGER DEFAULT 0, TAX_NOME TEXT,
    TAX_FONE1 TEXT, TAX_FONE2 TEXT, TAX_VEICULO TEXT, TAX_PLACA TEXT, TAX_FAVORITO TEXT DEFAULT '0');
CREATE TABLE COOPERATIVAS (COO_COD INTEGER PRIMARY KEY, COO_DESCRICAO TEXT, COO_TELEFONE TEXT);
CREATE TABLE VERSAO (VSA_DATA TEXT);

INSERT INTO PONTOS VALUES (1, '1', 'Rodoviária', 'Av. Afonso Vergueiro, 1000', '(15) 3211-0001', 'Centro', '0',
    'Digital', 'R$ 4,50 + R$ 2,80/km', 'R$ 4,50 + R$ 3,40/km', 'R$ 32,00/h');
INSERT INTO PONTOS VALUES (2, '2', 'Praça da Matriz', 'Rua XV de Novembro, 200', '(15) 3211-0002', 'Centro', '0',
    'Digital', 'R$ 4,50 + R$ 2,80/km', 'R$ 4,50 + R$ 3,40/km', 'R$ 32,00/h');
INSERT INTO PONTOS VALUES (3, '10', 'Hospital Regional', 'Av. Pereira Inácio, 564', NULL, NULL, '0',
    'Digital', 'R$ 4,50 + R$ 2,80/km', 'R$ 4,50 + R$ 3,40/km', 'R$ 32,00/h');
INSERT INTO PONTOS VALUES (4, '9', 'Estação Ferroviária', 'Rua da Estação, 35', '(15) 3211-0009', 'Zona Norte', '0',
    'Digital', 'R$ 4,50 + R$ 2,80/km', 'R$ 4,50 + R$ 3,40/km', 'R$ 32,00/h');

INSERT INTO TAXISTAS VALUES (7, 1, 0, 'Antônio', '(15) 99111-0007', NULL, 'Spin', 'ABC1D07', '0');
INSERT INTO TAXISTAS VALUES (12, 1, 1, 'Benedito', '(15) 99111-0012', '(15) 3211-1012', 'Doblò adaptado', 'ABC1D12', '0');
INSERT INTO TAXISTAS VALUES (31, 1, 2, 'Carla', '(15) 99111-0031', NULL, 'Corolla híbrido', 'ABC1D31', '0');
INSERT INTO TAXISTAS VALUES (45, 2, 0, 'Dirceu', '(15) 99111-0045', NULL, 'Cobalt', 'ABC1D45', '0');
INSERT INTO TAXISTAS VALUES (108, 2, 2, 'Elisa', NULL, NULL, 'Prius', 'ABC1E08', '0');
INSERT INTO TAXISTAS VALUES (9, 4, 0, 'Fábio', '(15) 99111-0009', NULL, 'Voyage', 'ABC1D09', '0');

INSERT INTO COOPERATIVAS VALUES (1, 'Rádio Táxi Central', '(15) 3222-1000');
INSERT INTO COOPERATIVAS VALUES (2, 'Cooperativa dos Taxistas', '(15) 3233-2000');

INSERT INTO VERSAO VALUES ('Tue Aug 30 19:44:58 GMT-03:00 2016');
