/*
 * Shows the details of one ponto, which arrives as a serializable PontoBean under the "ponto"
 * extra. From here the user can dial the ponto's phone or open TaxistaActivity for the same ponto.
 * The vehicle count first shows the size of the bean's taxistas list, and CountTaxistas then
 * replaces it with a count queried in the background.
 */
package br.com.f3.urbestaxi.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.f3.urbestaxi.R;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.facade.TaxistaFacade;

public class PontoInfoActivity extends AppCompatActivity implements View.OnClickListener {
    FrameLayout frlTaxistas;
    TextView tviPonLocalizacao,
            tviPonRegiao, tviPonQtdVeiculo, tviPonTelefone,
            tviTaximetro, tviBand1, tviBand2, tviTempoParado;
    PontoBean ponto;
    ImageButton imbDialer;
    LinearLayout llnDialer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ponto_detalhe);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tviPonLocalizacao = (TextView)findViewById(R.id.tviPonLocalizacao);
        tviPonRegiao = (TextView)findViewById(R.id.tviTaxPlaca);
        tviPonQtdVeiculo = (TextView)findViewById(R.id.tviPonQtdVeiculo);
        tviPonTelefone = (TextView)findViewById(R.id.tviPonTelefone);
        tviTaximetro  = (TextView)findViewById(R.id.tviTaximetro);
        tviBand1 = (TextView)findViewById(R.id.tviBand1);
        tviBand2 = (TextView)findViewById(R.id.tviBand2);
        tviTempoParado = (TextView)findViewById(R.id.tviTempoParado);
        frlTaxistas = (FrameLayout)findViewById(R.id.frlTaxistas);

        // The starting intent must carry extras with a PontoBean under "ponto". Without extras
        // this line throws.
        ponto = (PontoBean)this.getIntent().getExtras().getSerializable("ponto");

        getSupportActionBar().setTitle(getString(R.string.title_activity_ponto));
        getSupportActionBar().setSubtitle(ponto.descricao);

        tviPonLocalizacao.setText(ponto.endereco);
        tviPonRegiao.setText(ponto.getRegiao());
        // This is a provisional value; CountTaxistas overwrites it with the counted total in
        // parentheses.
        tviPonQtdVeiculo.setText(String.valueOf(ponto.taxistas.size()));
        tviPonTelefone.setText(ponto.getTelefone());
        tviTaximetro.setText(ponto.taximetro);
        tviBand1.setText(ponto.band1);
        tviBand2.setText(ponto.band2);
        tviTempoParado.setText(ponto.tempoParado);
        imbDialer = (ImageButton)findViewById(R.id.imbDialer);
        llnDialer = (LinearLayout)findViewById(R.id.llnDialer);

        // The dial listeners are attached only on devices with telephony and only when the ponto
        // has a phone number, so otherwise tapping them does nothing.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && ponto.telefone != null) {
            imbDialer.setOnClickListener(this);
            llnDialer.setOnClickListener(this);
        }
        frlTaxistas.setOnClickListener(this);

        new CountTaxistas().execute();

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llnDialer:
            case R.id.imbDialer:
                // The number dialled comes from getTelefone(), not from the raw telefone field
                // that was checked above.
                call(ponto.getTelefone());
                break;
            case R.id.frlTaxistas:

                Intent intent = new Intent(this, TaxistaActivity.class);
                Bundle args = new Bundle();

                args.putSerializable("ponto", ponto);
                intent.putExtras(args);
                startActivity(intent);
            default:
                break;
        }
    }

    private void call(String telefone) {

        // Does nothing for null, "--" or an empty number.
        if(telefone == null || telefone.equals("--") || telefone.equals(""))return;
        // Strips every non-digit, so "(11) 3333-4444" becomes "tel:1133334444". ACTION_CALL places
        // the call directly and relies on the CALL_PHONE permission.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telefone.replaceAll("[^0-9]", "")));
        startActivity (callIntent);

    }

    class CountTaxistas extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {

            // Counts the taxistas for this ponto's codigo off the UI thread.
            return new TaxistaFacade(PontoInfoActivity.this).countTaxistas(ponto.codigo);

        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);
            // A count of 3 is shown as "(3)".
            tviPonQtdVeiculo.setText("(".concat(String.valueOf(count)).concat(")"));
            tviPonQtdVeiculo.setVisibility(View.VISIBLE);
        }
    }

}
