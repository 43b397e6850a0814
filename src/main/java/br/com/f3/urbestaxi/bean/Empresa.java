/*
 * Plain holder pairing a name with a phone, filled through either constructor.
 */
package br.com.f3.urbestaxi.bean;

public class Empresa {

    public String nome;
    public String telefone;

    public Empresa() {
    }

    public Empresa(String nome, String telefone) {
        this.nome = nome;
        this.telefone = telefone;
    }
}
