-- A sample update for the stand-in update server (stubs/updateserver): the README's start command
-- serves this folder, so the app's start shows it being applied. DBFile reads it as UTF-8 text.
UPDATE PONTOS SET PON_TELEFONE = '(15) 3211-0010', PON_REGIAO = 'Zona Sul' WHERE PON_COD = 3;
INSERT INTO PONTOS VALUES (5, '11', 'Terminal Santo Antonio', 'Praca Santo Antonio, 10', '(15) 3211-0011',
    'Zona Oeste', '0', 'Digital', 'R$ 4,50 + R$ 2,80/km', 'R$ 4,50 + R$ 3,40/km', 'R$ 32,00/h');
INSERT INTO TAXISTAS VALUES (120, 5, 1, 'Gilberto', '(15) 99111-0120', NULL, 'Spin adaptada', 'ABC1F20', '0');
